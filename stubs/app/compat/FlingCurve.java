package app.compat;

// Stand-in for the androidx AutoScrollHelper.ClampedScroller: the speed curve of an auto-scroll.
public class FlingCurve {
    public long startTime = Long.MIN_VALUE;
    public long stopTime = -1L;
    public long deltaTime;
    public float stopValue;
    public int rampUpDuration = 500;
    public int rampDownDuration = 500;
    public float velocityY;

    // Ramps from 0 to 0.5 over rampUpDuration after startTime; after stopTime ramps on to 1.
    public float valueAt(long time) {
        if (time < startTime) {
            return 0f;
        }
        if (stopTime < 0 || time < stopTime) {
            return 0.5f * clamp((time - startTime) / (float) rampUpDuration);
        }
        return (1 - stopValue) + stopValue * clamp((time - stopTime) / (float) rampDownDuration);
    }

    private static float clamp(float v) {
        return v < 0f ? 0f : Math.min(v, 1f);
    }
}
