// Stand-in for AndroidAutoSize (not served by Maven): the marker an Activity implements to keep its layout out of screen-size scaling.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
