// Stands in for the JMessage SDK's GroupInfoImpl (not served; also named impl.GroupInfoImpl, whose caller now points here).
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoImpl extends GroupInfo {
    private long groupId, groupOwner;
    private String groupDescription;
    private int state;
    private final List<Long> memberIds = new ArrayList<>();

    public void setGroupId(long groupId) { this.groupId = groupId; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public void setGroupDescription(String groupDescription) { this.groupDescription = groupDescription; }
    public void setGroupOwner(long groupOwner) { this.groupOwner = groupOwner; }
    public void setState(int state) { this.state = state; }
    public List<Long> getMemberIds() { return memberIds; }
    public void setMemberIds(List<Long> ids) { memberIds.clear(); memberIds.addAll(ids); }
    public void addMemberIds(List<Long> ids) { memberIds.addAll(ids); }
    public void removeMemberIds(List<Long> ids) { memberIds.removeAll(ids); }
    public void addMemberInfo(UserInfo info) { memberInfos.add(info); }
    public void removeMemberInfo(Long id) { memberInfos.removeIf(info -> info.getUserID() == id); }
    public void clearMemberInfos() { memberInfos.clear(); }

    public void updateFrom(GroupInfoImpl other) {
        groupName = other.groupName;
        groupDescription = other.groupDescription;
        groupOwner = other.groupOwner;
        setMemberIds(other.memberIds);
    }
}
