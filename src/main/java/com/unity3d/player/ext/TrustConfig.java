/*
 * The trust settings a PlatformTrustManager is built with; the checks themselves go to the
 * platform's default trust store.
 */
package com.unity3d.player.ext;

public class TrustConfig {
}
