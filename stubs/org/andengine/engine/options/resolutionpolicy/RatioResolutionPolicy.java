// Stand-in for AndEngine's RatioResolutionPolicy: nothing is drawn, so nothing is scaled.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
    public RatioResolutionPolicy(float widthRatio, float heightRatio) {
    }
}
