/*
 * Stand-in for the customised org.wysaid GPU image library's SharedContext: no EGL context is made;
 * create, makeCurrent and release do nothing, which is all CGEImageHandler's stand-in needs.
 */
package org.wysaid.common;

public class SharedContext {

    public static SharedContext create() {
        return new SharedContext();
    }

    public void makeCurrent() {
    }

    public void release() {
    }
}
