// Stands in for the JPush SDK's packet (cn.jpush.proto.common.packet.BasePacket, also cn.jpush.protocol.common.packets), not served.
package cn.jpush.proto.common.packet;

public class BasePacket {
    private final PacketHead head;

    public BasePacket(long sequence) { head = new PacketHead(sequence); }

    public PacketHead getHead() { return head; }

    @Override
    public String toString() { return getClass().getSimpleName() + "#" + head.getSequence(); }
}
