package com.jallerex.pro.model;

/**
 * The editor's filter state. seekBarMode picks what the seek bar drives; the editor's only seek
 * bar is the blur bar, so it starts in the blur mode (6).
 */
public class Parameter {
    public int selectedFilterIndex;
    public int selectedBorderIndex;
    public int selectedOverlayIndex;
    public int selectedTextureIndex;
    public int seekBarMode = 6;
    public int blur;
    public int brightness;
    public int contrast;
    public int temperature;
    public int saturation;
    public int tint;
    public int sharpen;
    public int highlight;
    public int shadow;

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public void setTint(int tint) {
        this.tint = tint;
    }

    public void setSharpen(int sharpen) {
        this.sharpen = sharpen;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public void setHighlight(int highlight) {
        this.highlight = highlight;
    }

    public void setShadow(int shadow) {
        this.shadow = shadow;
    }
}
