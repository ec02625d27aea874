/*
 * Turns a list of 16-bit PCM frames into a lo-fi "radio" version. Each sample is sample-held and
 * quantized, then passed through a one-pole high-pass and a one-pole low-pass, then soft-clipped
 * with tanh. Filter and hold state carry across frame boundaries, so the frames are treated as one
 * continuous stream. Results go into new arrays.
 */
package net.mcreator.imposter.voice;

import java.util.ArrayList;
import java.util.List;

public final class LofiAudioFilter {
    private static final int SAMPLE_HOLD = 6;
    private static final int QUANTIZATION_STEP = 128;
    private static final float HIGH_PASS_ALPHA = 0.025F;
    private static final float LOW_PASS_ALPHA = 0.14F;
    private static final float RADIO_GAIN = 1.8F;

    private LofiAudioFilter() {
    }

    public static List<short[]> apply(List<short[]> input) {
        List<short[]> output = new ArrayList<>(input.size());
        float lowState = 0.0F;
        float bandState = 0.0F;
        int heldSample = 0;
        int holdCounter = 0;

        for (short[] frame : input) {
            short[] filteredFrame = new short[frame.length];
            for (int i = 0; i < frame.length; i++) {
                // Sample-and-hold with coarse quantization for a bit-crushed sound
                if (holdCounter == 0) {
                    int sample = frame[i];
                    // Integer division truncates toward zero, so 300 becomes 256 and -300 becomes
                    // -256.
                    heldSample = (sample / QUANTIZATION_STEP) * QUANTIZATION_STEP;
                }
                // Only every sixth sample is read; the five after it reuse heldSample.
                holdCounter = (holdCounter + 1) % SAMPLE_HOLD;

                lowState += (heldSample - lowState) * HIGH_PASS_ALPHA;
                float highPassed = heldSample - lowState;
                bandState += (highPassed - bandState) * LOW_PASS_ALPHA;
                // tanh keeps the scaled value within about ±26000, below the short range.
                float distorted = (float) Math.tanh((bandState / 32768.0F) * RADIO_GAIN) * 26000.0F;
                int result = Math.round(distorted);
                filteredFrame[i] = (short) Math.max(-32768, Math.min(32767, result));
            }
            output.add(filteredFrame);
        }

        return output;
    }
}
