// Stands in for the JPush SDK's request packet (cn.jpush.proto.common.packet.RequestPacket), not served.
package cn.jpush.proto.common.packet;

public class RequestPacket extends BasePacket {
    private final int command;

    public RequestPacket(int command, long sequence) { super(sequence); this.command = command; }

    public int getCommand() { return command; }
}
