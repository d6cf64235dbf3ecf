package com.zenvoza.android.easyhttp;

public final class R {
    //dummy class
}
