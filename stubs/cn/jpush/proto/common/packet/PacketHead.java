// Stands in for the JPush SDK's packet head (cn.jpush.proto.common.packet), not served; name chosen here, the callers don't name it.
package cn.jpush.proto.common.packet;

public class PacketHead {
    private final Long sequence;

    public PacketHead(Long sequence) { this.sequence = sequence; }

    /** The same Long each call (handlers match it by identity). */
    public Long getSequence() { return sequence; }
}
