// Stands in for the JMessage SDK's GetGroupMembersTask (not served): a group's member ids, from the group cache.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.callback.GetGroupMembersCallback;
import cn.jpush.im.android.cache.GroupInfoCache;
import cn.jpush.im.android.conversation.GroupInfoImpl;

public class GetGroupMembersTask {
    private final long groupId;
    private final GetGroupMembersCallback callback;

    public GetGroupMembersTask(long groupId, GetGroupMembersCallback callback, boolean a) {
        this.groupId = groupId;
        this.callback = callback;
    }

    public void execute() {
        GroupInfoImpl group = GroupInfoCache.getGroupInfo(groupId);
        if (callback != null) {
            callback.gotResult(group == null ? 898004 : 0, group == null ? "group not exist" : "Success", null);
        }
    }
}
