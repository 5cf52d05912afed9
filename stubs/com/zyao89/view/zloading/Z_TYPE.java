// Stand-in for the ZLoading library (com.zyao89:zloading), which no registry serves: the loader
// kinds that the app asks for.
package com.zyao89.view.zloading;

public enum Z_TYPE {
    STAR_LOADING
}
