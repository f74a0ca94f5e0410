/*
 * Stand-in for the Egret native runtime's player interface, which renders nothing and loads no
 * page: only the nested interface that MainActivity registers.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
