// Stand-in for the GDT content ad type (ads are not rebuilt).
package com.qq.e.ads.contentad;

public class ContentAD {
}
