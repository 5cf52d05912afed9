/*
 * Builds a custom dislike dialog. The filter words from DislikeInfo are flattened into one list at
 * construction, then shown through FilterAdapter in the layout's list view. Tapping a word
 * dismisses the dialog and passes the word to FilterListener. When DislikeInfo carries a
 * personalization prompt, a text view shows its name; tapping it notifies PersonalizeListener and
 * opens the prompt activity. Both listeners are read at click time, so they may be set any time
 * before a tap, or left unset.
 */
package app.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.cydalia.huahuasketch.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {

    /**
     * Built once in the constructor. It is never null, because flattenFilterWords always returns a
     * list.
     */
    public final List<FilterWord> mFilterWords;
    public final PersonalizationPrompt mPersonalizationPrompt;

    public FilterListener filterListener;
    public PersonalizeListener personalizeListener;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        // dislikeInfo must not be null. A null word list becomes an empty list, and a null prompt
        // means no prompt view is shown.
        mFilterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        mPersonalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    /**
     * 打平过滤词列表
     */
    public final List<FilterWord> flattenFilterWords(List<FilterWord> filterWords) {
        // Walks the list depth first and replaces each word that has second options with its
        // flattened options, keeping their order. Example: [A, B{B1, B2}, C] becomes [A, B1, B2,
        // C], so B itself is never offered. A null list at any level contributes nothing.
        List<FilterWord> _filterWords = new ArrayList<>();
        if (filterWords != null) {
            for (FilterWord filterWord : filterWords) {
                if (filterWord.hasSecondOptions()) {
                    _filterWords.addAll(flattenFilterWords(filterWord.getOptions()));
                } else {
                    _filterWords.add(filterWord);
                }
            }
        }

        return _filterWords;
    }

    public void setFilterListener(FilterListener listener) {
        filterListener = listener;
    }

    public void setPersonalizeListener(PersonalizeListener listener) {
        personalizeListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置自定义负反馈视图
        TTDislikeListView dislikeListView = (TTDislikeListView) findViewById(R.id.lv_dislike_custom);
        FilterAdapter adapter = new FilterAdapter();
        dislikeListView.setAdapter(adapter);
        dislikeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissal is requested before the listener runs, whether or not a listener is
                // set.
                dismiss();
                if (filterListener != null) {
                    FilterWord filterWord = null;
                    try {
                        // If the lookup or cast fails, the listener is still called, with null, so
                        // FilterListener implementations must accept null.
                        filterWord = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable t) {
                    }
                    filterListener.onItemClick(filterWord);
                }
            }
        });

        // Without a prompt, this view keeps whatever visibility the layout gives it.
        if (mPersonalizationPrompt != null) {
            TextView personalizePromptView = (TextView) findViewById(R.id.tv_personalize_prompt);
            personalizePromptView.setVisibility(View.VISIBLE);
            personalizePromptView.setText(mPersonalizationPrompt.getName());
            personalizePromptView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (personalizeListener != null) {
                        personalizeListener.onClick(mPersonalizationPrompt);
                    }
                    // The activity is started even when no PersonalizeListener is set, and always
                    // after the listener has run.
                    startPersonalizePromptActivity();
                }
            });
        }
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Must name the same list view that onCreate looks up, so the adapter and this id refer to
        // one view.
        return new int[]{R.id.lv_dislike_custom};
    }

    public class FilterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFilterWords == null ? 0 : mFilterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return mFilterWords == null ? null : mFilterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply positions; they carry no stable identity once the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new TextView on every call and ignores convertView. The view has 40 px
            // padding on each side and black centred text showing the word's name.
            FilterWord filterWord = (FilterWord) getItem(position);
            TextView itemView = new TextView(getContext());
            itemView.setPadding(40, 40, 40, 40);
            itemView.setTextColor(Color.BLACK);
            itemView.setGravity(Gravity.CENTER);
            itemView.setText(filterWord.getName());
            notifyDataSetChanged();

            return itemView;
        }
    }

    /**
     * Receives null when the tapped item could not be read as a FilterWord.
     */
    public interface FilterListener {
        void onItemClick(FilterWord filterWord);
    }

    public interface PersonalizeListener {
        void onClick(PersonalizationPrompt promptModel);
    }
}
