/*
 * Callback that ShakeDetector calls once per detected shake, at most once a second.
 */
package com.gardatec.android;

public interface ShakeListener
{

    public abstract void onShake();
}
