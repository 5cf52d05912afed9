/*
 * Encodes a stream of bitmaps into a video file with jcodec on a background thread. Callers set
 * size, rate and scaling, then call prepare to open the file and encoder, then startEncoding with
 * a FrameSource; the setters are ignored while recording is true. The worker pulls frames until
 * the source reports finished, finishes the file, clears recording and releases the source.
 */
package app.sketch;

import android.content.Context;
import android.graphics.Bitmap;

import org.jcodec.api.android.AndroidSequenceEncoder;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class VideoRecorder {
    // 是否录制中
    public boolean recording;
    // 帧宽,帧高
    public int width = 480;
    public int height = 480;
    // 是否缩放帧
    public boolean scaleFrames = true;
    // 比特率
    public int bitRate = 1000;
    // 编码器
    public AndroidSequenceEncoder encoder;
    // 文件位置
    public String outputPath;


    public VideoRecorder(String pathName, Context context){
        super();
        new ArrayList<>();
        outputPath = pathName;

    }

    public void setScaleFrames(boolean scaleFrames) {
        if (isRecording()) {
            return;
        }
        this.scaleFrames = scaleFrames;
    }

    // 开始编码,frameSource 帧来源
    public void startEncoding(FrameSource frameSource) {
        // encoder is null when prepare was not called or failed, so the source is released at once
        // and no thread starts.
        if (encoder == null) {
            frameSource.release();
            return;
        }
        Thread ffmpegThread = new Thread(() -> {
            while (!frameSource.isFinished()) {
                Bitmap frame = frameSource.nextFrame(); //取出一帧
                if (frame != null) {
                    try {
                        // Each frame is scaled to width by height when scaleFrames is set; an
                        // IOException drops that frame and the loop goes on.
                        encoder.encodeImage(scaleFrames ? Bitmap.createScaledBitmap(frame, width, height, true) : frame); // 缩放到输出尺寸，编码帧
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // If finish throws, the catch only prints it, so recording stays true and release
                // is not called.
                encoder.finish();  // 结束编码,保存视频
                recording = false; // 编码完成
                frameSource.release(); // 告诉frameSource已经完成编码
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

        ffmpegThread.start();
    }

    // 准备开启编码
    public void prepare(){
        try {
            recording = true;  // 编码中
            File targetFile=new File(outputPath);
            FileChannelWrapper outputFile = NIOUtils.writableFileChannel(targetFile.getPath());
            // The rate given to the encoder is 1000/bitRate frames per second: the default 1000
            // gives 1, and 250 gives 4.
            encoder = new AndroidSequenceEncoder(outputFile, Rational.R(1000, bitRate));
        }
        catch (IOException e){
            recording = false;
            encoder = null;
            e.printStackTrace();
        }
    }

    // 设置视频尺寸
    public void setSize(int width, int height){
        if (isRecording()) {
            return;
        }
        // Both sides must be even and nonzero: 480 by 360 is accepted, 481 by 360 throws.
        if (width == 0 || height == 0 || width % 2 != 0 || height % 2 != 0) {
            throw new IllegalArgumentException("Both width and height must be multiples of 2.");
        }
        this.width = width;
        this.height = height;
    }

    public final boolean isRecording(){
        return recording;
    }

    public void setBitRate(int bitRate) {
        if (isRecording()) {
            return;
        }
        this.bitRate = bitRate;
    }

    public interface FrameSource {
        Bitmap nextFrame();
        boolean isFinished();
        void release();
    }
}
