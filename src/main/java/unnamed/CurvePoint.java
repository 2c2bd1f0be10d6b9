package unnamed;

import java.io.Serializable;

/**
 * A control point of a tone curve, in the curve's 0..1 space with y growing downwards (y 0 is the
 * brightest output).
 */
public class CurvePoint implements Comparable<CurvePoint>, Serializable {
    public float x;
    public float y;

    public CurvePoint() {
    }

    public CurvePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public int compareTo(CurvePoint other) {
        int byX = Float.compare(x, other.x);
        return byX != 0 ? byX : Float.compare(y, other.y);
    }
}
