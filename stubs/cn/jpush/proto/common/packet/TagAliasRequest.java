// Stands in for the JPush SDK's tag/alias request (cn.jpush.proto.common.packet.TagAliasRequest, also cn.jpush.protocol.common.packets), not served.
package cn.jpush.proto.common.packet;

public class TagAliasRequest extends RequestPacket {
    private final String tagAlias;

    public TagAliasRequest(long sequence, String appKey, String tagAlias) {
        super(10, sequence);
        this.tagAlias = tagAlias;
    }

    public String getTagAlias() { return tagAlias; }
}
