package com.km.base.http;

public final class R {
    private R() {
    }
}
