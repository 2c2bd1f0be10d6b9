package unnamed;

/**
 * The glitch look of the template editor: which colour channels a channel glitch pulls apart
 * ("RGB Glitch" moves red, green and blue, "GB Glitch" green and blue, and so on: the first
 * letter's channel moves one way, the last letter's the other, a middle one a third way), whether
 * noise or flicker is on, and how strong each effect is along X and Y, from 0 to 1. GlitchProcessor
 * draws it.
 */
public class GlitchEffect {
    private String channels;
    private boolean noise;
    private boolean flicker;
    private float channelX;
    private float channelY;
    private float noiseX;
    private float noiseY;
    private float flickerX;
    private float flickerY;

    /** Turns on the channel glitch of that name ("RGB Glitch" ... "RG Glitch"). */
    public void applyGlitch(String name) {
        channels = name.substring(0, name.indexOf(' '));
        noise = flicker = false;
    }

    /** Turns on "Noise", or "Flicker" by that name. */
    public void applyNoise(String name) {
        channels = null;
        flicker = "Flicker".equalsIgnoreCase(name);
        noise = !flicker;
    }

    /** No effect, every strength 0. */
    public void reset() {
        channels = null;
        noise = flicker = false;
        channelX = channelY = noiseX = noiseY = flickerX = flickerY = 0;
    }

    public String getChannels() {
        return channels;
    }

    public boolean isNoise() {
        return noise;
    }

    public boolean isFlicker() {
        return flicker;
    }

    public float getChannelX() {
        return channelX;
    }

    public void setChannelX(float channelX) {
        this.channelX = channelX;
    }

    public float getChannelY() {
        return channelY;
    }

    public void setChannelY(float channelY) {
        this.channelY = channelY;
    }

    public float getNoiseX() {
        return noiseX;
    }

    public void setNoiseX(float noiseX) {
        this.noiseX = noiseX;
    }

    public float getNoiseY() {
        return noiseY;
    }

    public void setNoiseY(float noiseY) {
        this.noiseY = noiseY;
    }

    public float getFlickerX() {
        return flickerX;
    }

    public void setFlickerX(float flickerX) {
        this.flickerX = flickerX;
    }

    public float getFlickerY() {
        return flickerY;
    }

    public void setFlickerY(float flickerY) {
        this.flickerY = flickerY;
    }
}
