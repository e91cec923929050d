// A small stand-in for the auto image slider library, which no registry here serves.
package com.smarteist.autoimageslider;

/** How pages are transformed while sliding; the stand-in only stores the value. */
public enum SliderAnimations {
    ZOOMOUTTRANSFORMATION
}
