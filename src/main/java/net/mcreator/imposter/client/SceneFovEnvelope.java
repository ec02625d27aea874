/*
 * Time is in seconds. The output is a base that eases to 10 while held (over 0.25 s) or back to 0
 * (over 0.45 s), plus a short burst of up to 10 after each hit.
 */
package net.mcreator.imposter.client;

/** FOV offset that eases in while a cutscene is held and adds a short burst on each hit. */
public final class SceneFovEnvelope {
    private boolean active;
    private double transitionAt, from, hitAt = -100.0;

    private static double smooth(double x) {
        x = Math.max(0, Math.min(1, x));
        return x * x * (3 - 2 * x);
    }

    private double base(double now) {
        // Each transition starts from the value at the moment of the switch, so reversing midway
        // does not jump. Example: held for 0.125 s gives 10 * 0.5 = 5.
        return from + ((active ? 10 : 0) - from) * smooth((now - transitionAt) / (active ? 0.25 : 0.45));
    }

    public void hit(double now) { hitAt = now; }

    public double sample(double now, boolean held) {
        if (active != held) {
            from = base(now);
            active = held;
            transitionAt = now;
        }
        double age = now - hitAt;
        // The burst rises to 10 over 0.07 s and then decays over 0.28 s. A hitAt of -100 keeps it
        // at 0 until the first hit.
        double burst = age < 0 ? 0
                : age < 0.07 ? 10 * smooth(age / 0.07)
                : 10 * (1 - smooth((age - 0.07) / 0.28));
        return base(now) + burst;
    }

    public void reset() { active = false; transitionAt = 0; from = 0; hitAt = -100; }
}
