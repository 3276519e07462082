package com.sf.network.http;

public final class R {
}
