// Stand-in for the com.yyogfnu network's BannerSize.
package com.yyogfnu.sdk.ad.banner;

public enum BannerSize {
    Size320x50,
    Size728x90
}
