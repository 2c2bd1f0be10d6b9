/*
 * A plain mutable holder for one template's edit values, with one getter and one setter per field.
 * Nothing is checked, clamped or converted, so every value comes back exactly as it was set. Until
 * something is set, the numbers are 0, the glitch name is an empty string, and the filter,
 * background and save name are null.
 */
package unnamed;

/**
 * A template's edits: the adjust values (slider steps), the filter preset, the glitch and its X/Y
 * strengths (slider steps), the background picture and the name the picture is saved under.
 */
public class EditorSettings {
    /**
     * Each adjust value is a slider step, stored as given with no range kept here.
     */
    private int exposure;
    private int contrast;
    private int highlight;
    private int darkness;
    private int shadow;
    private int sharpen;
    /**
     * Warmth is held as two separate values; nothing here keeps either of them at zero while the
     * other is set.
     */
    private int tempPlus;
    private int tempMinus;
    /**
     * The glitch strengths along X and Y, as slider steps.
     */
    private int xIntensity;
    private int yIntensity;
    /**
     * Starts as an empty string rather than null, unlike the other string fields.
     */
    private String glitchName = "";
    /**
     * Null until setFilterPreset is called.
     */
    private FilterPreset filter;
    private String background;
    /**
     * Null until set, so a reader must handle the case where no name was ever given.
     */
    private String saveName;

    public int getExposure() {
        return exposure;
    }

    public void setExposure(int exposure) {
        this.exposure = exposure;
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public int getHighlight() {
        return highlight;
    }

    public void setHighlight(int highlight) {
        this.highlight = highlight;
    }

    public int getDarkness() {
        return darkness;
    }

    public void setDarkness(int darkness) {
        this.darkness = darkness;
    }

    public int getShadow() {
        return shadow;
    }

    public void setShadow(int shadow) {
        this.shadow = shadow;
    }

    public int getSharpen() {
        return sharpen;
    }

    public void setSharpen(int sharpen) {
        this.sharpen = sharpen;
    }

    public int getTempPlus() {
        return tempPlus;
    }

    public void setTempPlus(int tempPlus) {
        this.tempPlus = tempPlus;
    }

    public int getTempMinus() {
        return tempMinus;
    }

    public void setTempMinus(int tempMinus) {
        this.tempMinus = tempMinus;
    }

    public int getXIntensity() {
        return xIntensity;
    }

    public void setXIntensity(int xIntensity) {
        this.xIntensity = xIntensity;
    }

    public int getYIntensity() {
        return yIntensity;
    }

    public void setYIntensity(int yIntensity) {
        this.yIntensity = yIntensity;
    }

    public String getGlitchName() {
        return glitchName;
    }

    public void setGlitchName(String glitchName) {
        this.glitchName = glitchName;
    }

    public FilterPreset getFilter() {
        return filter;
    }

    /**
     * The setter is named setFilterPreset, while its getter is getFilter.
     */
    public void setFilterPreset(FilterPreset filter) {
        this.filter = filter;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }
}
