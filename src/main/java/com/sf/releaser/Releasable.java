/*
 * Interface for resources that expose one no-argument release method.
 */
package com.sf.releaser;

/**
 * 可被释放的资源
 */
public interface Releasable {

    void release();
}
