// Replaces the obfuscated channel reader: d(context, default) is channel.ChannelReader.getChannel.
package t4;

import android.content.Context;

import channel.ChannelReader;

public class i_2 {
    public static String d(Context context, String defaultChannel) {
        return ChannelReader.getChannel(context, defaultChannel);
    }
}
