// Replaces the channel-packaging library's helper: channel.ChannelReader under the name SdkInitializer uses.
package channel;

public class ChannelHelper extends ChannelReader {
}
