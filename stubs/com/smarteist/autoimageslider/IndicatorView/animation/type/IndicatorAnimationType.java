// A small stand-in for the auto image slider library, which no registry here serves.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

/** How the page indicator animates; the stand-in only stores the value. */
public enum IndicatorAnimationType {
    SWAP
}
