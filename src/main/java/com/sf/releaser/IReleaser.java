/*
 * Interface for holders that watch or ignore objects and return an IReleaser.
 */
package com.sf.releaser;

/**
 * 资源持有者：watch的资源在释放时一并释放，ignore的不再释放
 */
public interface IReleaser {

    void watch(Object obj);

    void ignore(Object obj);

    IReleaser getReleaser();
}
