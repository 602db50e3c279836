package com.dorrorex.technomusicradiostation;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * The device's equalizer, which Robolectric leaves without level range, band levels, centre
 * frequencies or presets: five bands from -1500 to 1500 mB at 0, and two presets.
 */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer value = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
        int band = parameter.limit() > 4 ? parameter.order(ByteOrder.nativeOrder()).getInt(4) : 0;
        switch (parameter.order(ByteOrder.nativeOrder()).getInt(0)) {
            case 1: // level range
                value.putShort((short) -1500).putShort((short) 1500);
                break;
            case 2: // band level
                value.putShort((short) 0);
                break;
            case 3: // centre frequency, mHz
                value.putInt(60000 << (2 * band));
                break;
            case 7: // number of presets
                value.putShort((short) 2);
                break;
            case 8: // preset name
                value.put(("Preset " + band).getBytes(StandardCharsets.ISO_8859_1)).put((byte) 0);
                break;
            default:
                return super.getDefaultParameter(parameter);
        }
        value.flip();
        return Optional.of(value.slice().order(ByteOrder.nativeOrder()));
    }
}
