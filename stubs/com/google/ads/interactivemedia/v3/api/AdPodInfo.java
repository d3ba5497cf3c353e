// Stand-in for the IMA SDK AdPodInfo: the pod an ad belongs to (a single ad here).
package com.google.ads.interactivemedia.v3.api;

public class AdPodInfo {
}
