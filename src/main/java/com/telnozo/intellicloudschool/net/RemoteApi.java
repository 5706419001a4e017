/*
 * Turns actions on the school platform into HTTP calls, all through one OkHttpClientManager kept
 * in a static field. Most methods take an address from NetString and put their arguments either
 * into that URL or into Param form fields, a HashMap or a list of file paths. They then pass the
 * caller's callback to the manager without reading the reply. initCookieHandler must run before
 * any request method, because only getAuth checks the client for null. logout clears the client's
 * cookies but keeps the client, so later calls still use it.
 */
package com.telnozo.intellicloudschool.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telnozo.intellicloudschool.utils.Convert;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Every member is static, so the class is never instantiated; its only state is the one client
 * that all callers in the process share.
 */
public class RemoteApi {
    public static final String API_URL = "http://school-platform.example";
    public static final String USER_CACHE_PREFS = "UserPrefsFile";

    /**
     * This is null until initCookieHandler runs. Every request method below dereferences it, so
     * calling one earlier throws NullPointerException. getAuth is the one exception: it checks and
     * returns quietly.
     */
    private static OkHttpClientManager httpClient;

    /**
     * Stores the manager that getInstance returns for this Context. Calling it again overwrites
     * the field, and nothing in this class sets it back to null.
     */
    public static void initCookieHandler(Context context) {
        httpClient = OkHttpClientManager.getInstance(context);
    }

    /**
     * Removes every cookie from the client's cookie manager but leaves httpClient set, so a new
     * login can follow at once without re-initialising. It throws NullPointerException if
     * initCookieHandler never ran.
     */
    public static void logout () {
        httpClient.cookiesManager.removeAllCookies();
    }

    /**
     * Issues a GET to the login-check address; the callback alone decides what the reply means.
     */
    public static void judgeLoggedIn(OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getJudgeLoginUrl(), callback);
    }

    public static void getSchools(OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getSchoolListUrl(), callback);
    }

    /**
     * Issues a GET with the school code, user name and password built into one URL by
     * getLogConfigUrl; no form body is sent. Note the order change: the URL builder takes
     * schoolCode first, but this method takes it third.
     */
    public static void Login(String username, String pass, String schoolCode, OkHttpClientManager.ResultCallback callback) {

        httpClient._getAsyn(NetString.getLogConfigUrl(schoolCode, username, pass), callback);

    }

    /**
     * When the client is missing, this logs at info level and returns, so the callback is never
     * invoked, neither for success nor for failure. Callers waiting on it must not assume a reply
     * will come.
     */
    public static void getAuth(OkHttpClientManager.ResultCallback callback) {
        if (null == httpClient) {
            Log.i("RemoteApi", "getAuth: httpClient is null");
            return;
        }
        httpClient._getAsyn(NetString.getAuthCacheUrl(), callback);
    }

    /**
     * -1 means no teacher filter and requests the bare schedule URL. Any other value, including 0,
     * is appended as a query: teacherId 42 yields the schedule URL followed by ?teacher_id=42.
     */
    public static void getMyCourseSchedule (int teacherId, OkHttpClientManager.ResultCallback callback) {
        if (-1 == teacherId) {
            httpClient._getAsyn(NetString.getCourseScheduleUrl(), callback);
        } else {
            httpClient._getAsyn(NetString.getCourseScheduleUrl() + "?teacher_id=" + teacherId, callback);
        }
    }

    /**
     * pageIndex and pageSize go to the URL builder unchecked; whether paging starts at 0 or 1 is
     * decided there.
     */
    public static void getLeaveIndex(int pageIndex, int pageSize, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getLeaveUrl(pageIndex, pageSize), callback);
    }

    public static void getLeaveIndexById(int leaveId, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getLeaveUrlById(leaveId), callback);
    }

    public static void getMyLeave(int pageIndex, int pageSize, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getPersonLeaveUrl(pageIndex, pageSize), callback);
    }

    /**
     * Unlike its neighbours, it takes no callback and returns the Response from the callback-free
     * _getAsyn overload, passing IOException on. The caller receives that Response and, as OkHttp
     * requires, must read and close its body.
     */
    public static Response getMyLeaveSyn(int pageIndex, int pageSize) throws IOException {
        return httpClient._getAsyn(NetString.getPersonLeaveUrl(pageIndex, pageSize));
    }

    public static void getMyLeaveById(int leaveId, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getPersonLeaveUrlById(leaveId), callback);
    }

    public static void getLeaveReceiver(OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getLeaveReceiveUrl(), callback);
    }

    /**
     * Every leave field, including the dates and day parts, is encoded into the URL by
     * getLeaveApplyUrl, and the POST carries no form parameters. postChangeLeaveApply sends the
     * same data as form fields instead, so the two addresses expect different encodings.
     */
    public static void postLeaveApply(String exception, Calendar startDate, Calendar endDate, Integer startDayPart,
                                      Integer endDayPart, float totalDays, String applyReason, String removeReceiverList, OkHttpClientManager.ResultCallback callback) {
        httpClient._postAsyn(NetString.getLeaveApplyUrl(exception, startDate, endDate, startDayPart, endDayPart,
                            totalDays, applyReason, removeReceiverList), callback);
    }

    /**
     * Uses the same URL as postLeaveApply, but the files at imagePaths are sent as attachments.
     * compress is forwarded unchanged to the manager.
     */
    public static void postLeaveApplyImages (String exception, Calendar startDate, Calendar endDate, Integer startDayPart,
                                             Integer endDayPart, float totalDays, String applyReason, String removeReceiverList,
                                             List<String> imagePaths, boolean compress, OkHttpClientManager.ResultCallback callback) {
        httpClient._postWithAttachesAsyn(NetString.getLeaveApplyUrl(exception, startDate, endDate, startDayPart, endDayPart,
                        totalDays, applyReason, removeReceiverList), imagePaths, compress, callback);
    }

    public static void getTelBookList(OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getTelBookUrl(), callback);
    }

    public static void getNoticeList(int pageIndex, int pageSize, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getNoticeListUrl(pageIndex, pageSize), callback);
    }

    public static void getNoticeById(int noticeId, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getNoticeListUrlById(noticeId), callback);
    }

    /**
     * 家长端的消息列表
     * @param callback
     * @param page
     * @param size
     */
    public static void getPersonNoticeList(OkHttpClientManager.ResultCallback callback, int page, int size){

        // The callback comes first here, unlike most methods in this class. page and size go into
        // the URL builder unchecked.
        httpClient._getAsyn(NetString.getPersonNoticeUrl(page, size), callback);
    }

    public static void getPersonNoticeById(OkHttpClientManager.ResultCallback callback, int noticeId) {

        httpClient._getAsyn(NetString.getPersonNoticeUrlById(noticeId), callback);
    }

    /**
     * Sends a POST with the leave id, the decision and the remark all carried in the URL from
     * getApproveLeaveUrl, and no form body.
     */
    public static void approveLeave(Integer leaveId, Boolean approve, String remark,
                                    OkHttpClientManager.ResultCallback callback) {
        httpClient._postAsyn(NetString.getApproveLeaveUrl(leaveId, approve, remark), callback);
    }

    public static void getNoticeSmsStatus(String noticeId, int pageIndex, int pageSize, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getTeacherNoticeSmsStatusUrl(noticeId, pageIndex, pageSize), callback);
    }

    /**
     * year and month are passed as boxed Integers straight to the URL builder; no range check
     * happens here.
     */
    public static void getTeacherHomeMsg(Integer year, Integer month, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getTeacherHomeUrl(year, month), callback);
    }

    public static void getTeacherClass(OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getTeacherClassUrl(), callback);
    }

    /**
     * filter is sent as the title field. receiverId is joined with commas, so [3, 7, 9] becomes
     * "3,7,9" and an empty list becomes an empty string. classId must be non-null because toString
     * is called on it. Posts to the same URL that getTeacherClass reads with GET.
     */
    public static void postTeacherAddParensMsg(String filter, Integer classId, List<Integer> receiverId,
                                               String content, OkHttpClientManager.ResultCallback callback) {

        httpClient._postAsyn(NetString.getTeacherClassUrl(), callback,
                new OkHttpClientManager.Param("title", filter),
                new OkHttpClientManager.Param("content", content),
                new OkHttpClientManager.Param("class_id", classId.toString()),
                new OkHttpClientManager.Param("receiver_list", TextUtils.join(",", receiverId)));
    }

    /**
     * Takes only a page index and no page size, unlike getAdminParentMsgStatus.
     */
    public static void getTeacherParentMsgStatus(Integer noticeId, int pageIndex, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getTeacherParensMsgStatusUrl(noticeId, pageIndex), callback);
    }

    public static void getAddSchoolNoticeParam(OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getAddNoticeParamUrl(), callback);
    }

    /**
     * Posts to the same address that getAddSchoolNoticeParam reads with GET. Which fields are sent
     * is left entirely to the caller's Params.
     */
    public static void postSchoolNotice(OkHttpClientManager.ResultCallback callback, OkHttpClientManager.Param... params) {
        httpClient._postAsyn(NetString.getAddNoticeParamUrl(), callback, params);
    }

    public static void getAdminHomeMsg(Integer year, Integer month, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getAdminHomeURL(year, month), callback);
    }

    public static void getAdminHomeTarget(OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getAdminHomeAddUrl(), callback);
    }

    /**
     * Uses the HashMap overload of _postAsyn rather than Params. A HashMap keeps no order, so the
     * four fields may be sent in any order, and a null argument is stored as a null value rather
     * than dropped. Posts to the same address getAdminHomeTarget reads.
     */
    public static void postAdminAddParentsMsg(String title, String gradeId, String groupId,
                                              String content, OkHttpClientManager.ResultCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", title);
        params.put("content", content);
        params.put("grade_id", gradeId);
        params.put("group_id", groupId);

        httpClient._postAsyn(NetString.getAdminHomeAddUrl(), callback, params);
    }

    /**
     * All three values are boxed Integers passed unchanged to the URL builder; unlike the teacher
     * version, this one also takes a page size.
     */
    public static void getAdminParentMsgStatus(Integer noticeId, Integer pageIndex, Integer pageSize,
                                               OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getAdminNoticeSmsStatusUrl(noticeId, pageIndex, pageSize), callback);
    }

    public static void getTeacherTaskList(int page, int size, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getTeacherTaskUrl(page, size), callback);
    }

    public static void getTeacherTaskById(int id, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getTeacherTaskUrlById(id), callback);
    }

    public static void getTaskByAdmin(int page, int size, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getAdminTaskManagerUrl(page, size), callback);
    }

    public static void getTaskByAdminById(int taskId, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getAdminTaskManagerUrlById(taskId), callback);
    }

    public static void getTeacherRepairs(int pageIndex, int pageSize, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getTeacherRepairUrl(pageIndex, pageSize), callback);
    }

    /**
     * admin and classId are passed unchanged to the URL builder, which decides how they shape the
     * query.
     */
    public static void getTeacherHomeSchool(int pageIndex, int pageSize, boolean admin, int classId,
                                            OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getTeacherHomeSchool(pageIndex, pageSize, admin, classId), callback);
    }

    public static void getHomeSchoolFilter(boolean admin, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getHomeSchoolFilter(admin), callback);
    }

    /**
     * The filter text goes into the URL through searchTeacherHomeSchool; any escaping of it
     * happens there, if anywhere.
     */
    public static void searchTeacherHomeSchool(String filter, boolean admin, int classId, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.searchTeacherHomeSchool(filter, admin, classId), callback);
    }

    public static void searchAdminHomeSchoolFilter(int pageIndex, int pageSize, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.searchAdminHomeSchoolFilter(pageIndex, pageSize), callback);
    }

    public static void getTeacherRepairsById(int id, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getTeacherRepairUrlById(id), callback);
    }

    public static void getRepairGroup(OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getRepairGroupUrl(), callback);
    }

    /**
     * Attaches one file from imagePath next to three form fields and posts to the address
     * getRepairGroup reads with GET; compress is forwarded unchanged.
     */
    public static void postAddRepair(String phone, String receiverId, String title, String imagePath, boolean compress, OkHttpClientManager.ResultCallback callback) {
        httpClient._postWithAttachAsyn(NetString.getRepairGroupUrl(), imagePath, compress, callback,
                new OkHttpClientManager.Param("teacher_phone", phone),
                new OkHttpClientManager.Param("receiver_id", receiverId),
                new OkHttpClientManager.Param("title", title));
    }

    public static void getAdminRepairIndex(int page, int size, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getAdminRepairIndexUrl(page, size), callback);
    }

    public static void getAdminRepairIndexById(int id, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getAdminRepairIndexUrlById(id), callback);
    }

    /**
     * id must be non-null because toString is called on it. The remark is sent as admin_remark,
     * while postTeacherCompleteRepair sends its text as teacher_remark to a separate address.
     */
    public static void postAdminVerifyRepair(Integer id, String content, OkHttpClientManager.ResultCallback callback) {
        httpClient._postAsyn(NetString.getAdminVerifyRepairUrl(), callback,
                new OkHttpClientManager.Param("repair_id", id.toString()),
                new OkHttpClientManager.Param("admin_remark", content));
    }

    public static void postTeacherCompleteRepair(Integer id, String content,
                                                 OkHttpClientManager.ResultCallback callback) {
        httpClient._postAsyn(NetString.getTeacherCompleteRepairUrl(), callback,
                new OkHttpClientManager.Param("repair_id", id.toString()),
                new OkHttpClientManager.Param("teacher_remark", content));
    }

    public static void getMyScheduleExchange(int pageIndex, int pageSize, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getScheduleExchangeUrl(pageIndex, pageSize), callback);
    }

    /**
     * isAdmin only picks the endpoint; both branches send the same paging values.
     */
    public static void getScheduleTake(boolean isAdmin, int pageIndex, int pageSize, OkHttpClientManager.ResultCallback callback) {
        if (isAdmin) {
            httpClient._getAsyn(NetString.getScheduleTakeAdminListUrl(pageIndex, pageSize), callback);
        } else {
            httpClient._getAsyn(NetString.getScheduleTakeUrl(pageIndex, pageSize), callback);
        }
    }

    /**
     * As in getScheduleTake, the flag picks between the admin and the teacher address, and no
     * other argument is sent.
     */
    public static void getScheduleTakeTeacher(boolean isAdmin, OkHttpClientManager.ResultCallback callback) {
        if (isAdmin) {
            httpClient._getAsyn(NetString.getScheduleTakeAdminUrl(), callback);
        } else {
            httpClient._getAsyn(NetString.getScheduleTakeTeacherUrl(), callback);
        }
    }

    public static void getMyScheduleExchangeById(int id, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getScheduleExchangeUrlById(id), callback);
    }

    /**
     * classId is a boxed Integer handed to the URL builder as is.
     */
    public static void getClassSchedule(Integer classId, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getClassScheduleUrl(classId), callback);
    }

    /**
     * Both dates go to Convert with the pattern yyyy-MM-dd. classId, p1 and p2 must be non-null
     * Integers because toString is called on each.
     */
    public static void postScheduleExhangeApply(Integer classId, Calendar d1, Integer p1, Calendar d2, Integer p2,
                                                String applyReason, OkHttpClientManager.ResultCallback callback) {

        httpClient._postAsyn(NetString.getScheduleExchangeApplyUrl(), callback,
                new OkHttpClientManager.Param("class_id", classId.toString()),
                new OkHttpClientManager.Param("date_one", Convert.calendar2Str(d1, "yyyy-MM-dd")),
                new OkHttpClientManager.Param("period_one", p1.toString()),
                new OkHttpClientManager.Param("date_two", Convert.calendar2Str(d2, "yyyy-MM-dd")),
                new OkHttpClientManager.Param("period_two", p2.toString()),
                new OkHttpClientManager.Param("reason", applyReason));
    }

    /**
     * 代课申请
     * @param classId
     * @param period
     * @param subject_id
     * @param courseDate
     * @param toTeacherId
     * @param apply_reason
     * @param roleId
     * @param agreed
     * @param callback
     */
    public static void postScheduleTakeApply(int classId, int period, int subject_id, String courseDate, int toTeacherId, String
            apply_reason, int roleId, String agreed, OkHttpClientManager.ResultCallback callback) {

        // Ints become strings by concatenation with an empty string, so classId 12 is sent as "12"
        // and -1 as "-1". period is sent as period_id and roleId as role_ids, while courseDate and
        // agreed are passed as given.
        httpClient._postAsyn(NetString.getScheduleTakeApplyUrl(), callback,
                new OkHttpClientManager.Param("class_id", classId+""),
                new OkHttpClientManager.Param("period_id", period+""),
                new OkHttpClientManager.Param("subject_id", subject_id+""),
                new OkHttpClientManager.Param("course_date", courseDate),
                new OkHttpClientManager.Param("to_teacher_id", toTeacherId+""),
                new OkHttpClientManager.Param("apply_reason", apply_reason),
                new OkHttpClientManager.Param("agreed", agreed),
                new OkHttpClientManager.Param("role_ids", roleId+""));
    }

    public static void getScheduleExchangeAdmin(int pageIndex, int pageSize, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getScheduleExchangeAdminUrl(pageIndex, pageSize), callback);
    }

    public static void getScheduleExchangeAdminById(int id, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getScheduleExchangeAdminUrlById(id), callback);
    }

    /**
     * agree is unboxed, so null throws NullPointerException. true sends "True", and false sends an
     * empty string rather than "False".
     */
    public static void postScheduleExchangeAgree(Integer id, Boolean agree, OkHttpClientManager.ResultCallback callback) {
        httpClient._postAsyn(NetString.getScheduleExchangeAgreeUrl(), callback,
                new OkHttpClientManager.Param("exchange_id", id.toString()),
                new OkHttpClientManager.Param("agree", agree?"True":""));
    }

    /**
     * Uses the same true-or-empty mapping as postScheduleExchangeAgree, but under the approve key
     * and on the approve address.
     */
    public static void postScheduleExchangeApprove(Integer id, Boolean agree, OkHttpClientManager.ResultCallback callback) {
        httpClient._postAsyn(NetString.getScheduleExchangeApproveUrl(), callback,
                new OkHttpClientManager.Param("exchange_id", id.toString()),
                new OkHttpClientManager.Param("approve", agree?"True":""));
    }

    /**
     * folderId goes into the URL unchanged; what a particular id such as 0 means is decided by the
     * URL builder.
     */
    public static void getTeachSourceFolder(int folderId, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getTeachSourcesFolderUrl(folderId), callback);

    }

    public static void getNewTeachSourceFolder(OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getNewTeachSourcesFolderUrl(), callback);
    }

    /**
     * 任务查询 已接收
     * @param missionId
     * @param pageIndex
     * @param callback
     */
    public static void getMissionReceiveStatus(int missionId, int pageIndex, OkHttpClientManager.ResultCallback callback) {
        // The order flips here: this method takes missionId then pageIndex, but
        // getMissionReceiveStausUrl takes pageIndex first. Keep the two in step when editing
        // either one.
        httpClient._getAsyn(NetString.getMissionReceiveStausUrl(pageIndex, missionId), callback);
    }

    /**
     * 任务查询 内容
     * @param missionId
     * @param callback
     */
    public static void getMissionReceiveContent(int missionId, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getMissionReceiveContentUrl(missionId), callback);
    }

    /**
     * 下发任务 获取接收人
     * @param callback
     */
    public static void getMissionReceiverList(OkHttpClientManager.ResultCallback callback) {
        // The same address serves this GET for the receiver list and both postAddMission overloads
        // as their POST target.
        httpClient._getAsyn(NetString.getMissionReceiverListuUrl(), callback);
    }

    /**
     * 下发任务
     * @param callback
     */
    public static void postAddMission(OkHttpClientManager.ResultCallback callback, List<String> filePaths,
                                      OkHttpClientManager.Param... params) {
        // This overload sends the files in filePaths through the list-taking _postAsyn. The
        // Params-only overload below posts to the same address without files.
        httpClient._postAsyn(NetString.getMissionReceiverListuUrl(), callback, filePaths, params);
    }

    public static void postAddMission(OkHttpClientManager.ResultCallback callback,
                                      OkHttpClientManager.Param... params) {
        httpClient._postAsyn(NetString.getMissionReceiverListuUrl(), callback, params);
    }

    /**
     * 获取我的提醒
     * @param callback
     */
    public static void getMyRemind(OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getMyRemindUrl(), callback);
    }

    /**
     * remindId is a boxed Integer passed straight into the URL.
     */
    public static void getRemindHistory(Integer remindId, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getRemindHistoryUrl(remindId), callback);
    }

    /**
     * keyword, subjectId, resourceType and pageIndex all go into the URL; there is no page-size
     * argument.
     */
    public static void getTeachSource(OkHttpClientManager.ResultCallback callback,
                                      String keyword, int subjectId, int resourceType, int pageIndex) {
        httpClient._getAsyn(NetString.getTeachSourceUrl(keyword, subjectId, resourceType, pageIndex), callback);
    }

    /**
     * All five filters go into one URL in this order; the callback comes first here.
     */
    public static void getNewTeachSource(OkHttpClientManager.ResultCallback callback, int subjectId, String enjoyType, int fileType, int folderId, int page) {
        httpClient._getAsyn(NetString.getNewTeachSourceUrl(subjectId, enjoyType, fileType, folderId, page), callback);
    }

    /**
     * fullUrl is first rewritten by NetString.getDownloadUrl, and the body comes back as bytes
     * through a BytesResultCallback rather than the usual result callback.
     */
    public static void getRemoteImage(String fullUrl, OkHttpClientManager.BytesResultCallback container) {
        httpClient._getAsStream(NetString.getDownloadUrl(fullUrl), container);
    }

    /**
     * Like postAddMission, the list overload sends the images as files and the Params-only
     * overload posts to the same address without files.
     */
    public static void postReplyContent(OkHttpClientManager.ResultCallback callback,List<String> images,
                                        OkHttpClientManager.Param... params) {
        httpClient._postAsyn(NetString.getReplyContentUrl(), callback, images, params);
    }

    public static void postReplyContent(OkHttpClientManager.ResultCallback callback,
                                        OkHttpClientManager.Param... params) {
        httpClient._postAsyn(NetString.getReplyContentUrl(), callback, params);
    }

    /**
     * 提交确认
     */
    public static void postTaskCheck(OkHttpClientManager.ResultCallback callback,
                                      OkHttpClientManager.Param... params) {
        // The confirmation fields come entirely from the caller's Params.
        httpClient._postAsyn(NetString.getTaskCheckUrl(), callback, params);
    }

    /**
     * 获取更新信息
     * @param versionCode
     */
    public static void getVersionCheck(int versionCode, OkHttpClientManager.ResultCallback callback) {
        // versionCode goes into the URL built by getVersionRefreshUrl, and the callback alone
        // handles the reply.
        httpClient._getAsyn(NetString.getVersionRefreshUrl(versionCode), callback);
    }

    /**
     * Fetches url exactly as given, with no NetString rewriting, and delivers the body as bytes.
     * getCustomUrl does the same for the ordinary callback.
     */
    public static void uncaughtNet(String url, OkHttpClientManager.BytesResultCallback callback) {
        httpClient._getAsStream(url, callback);
    }

    public static void getClassList(OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getClassListUrl(), callback);
    }

    /**
     * 获取班级活动
     * @param callback
     */
    public static void getClassActiveByClassId(String classId, int page, int size, OkHttpClientManager.ResultCallback callback) {
        // classId is a String here, unlike the int class ids elsewhere, and it is passed into the
        // URL as given along with page and size.
        httpClient._getAsyn(NetString.getClassActiveUrl(classId, page, size), callback);
    }

    public static void postAddClassActiveAdd(String title, String classId, String content,
                                             List<String> imagePaths, boolean byLow,
                                             OkHttpClientManager.ResultCallback callback) {
        // byLow sits where compress sits in the other attachment posts and is forwarded unchanged.
        // title, class_id and content go along as form fields.
        httpClient._postWithAttachesAsyn(NetString.getClassActiveAddUrl(), imagePaths, byLow, callback,
                new OkHttpClientManager.Param("title", title),
                new OkHttpClientManager.Param("class_id", classId),
                new OkHttpClientManager.Param("content", content));
    }

    /**
     * 删除课程表时获取换课id
     * @param date
     */
    public static void getDeleteExchange(String date, OkHttpClientManager.ResultCallback callback) {
        // The date string is put into the URL as given; no Calendar formatting happens here.
        httpClient._getAsyn(NetString.getNeedDeleteExchangeUrl(date), callback);
    }

    /**
     * 向服务器报告Crash信息
     * @param callback
     * @param params
     */
    public static void postCrashMsg(OkHttpClientManager.ResultCallback callback,
                                             OkHttpClientManager.Param... params) {
        // The crash details come only from the caller's Params; this method adds nothing of its
        // own.
        httpClient._postAsyn(NetString.getCrashMsgUrl(), callback, params);
    }

    public static void getGoodsList(OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getGoodsListUrl(), callback);
    }

    public static void getAddressList(OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getAddressListUrl(), callback);
    }

    public static void postAddressCurd(OkHttpClientManager.ResultCallback callback,
                                              OkHttpClientManager.Param... params) {
        // A single address handles the whole address create, update and delete family; which
        // action runs depends only on the Params the caller sends.
        httpClient._postAsyn(NetString.getAddressCRUDUrk(), callback, params);
    }

    public static void getRewardRecord(OkHttpClientManager.ResultCallback callback, int page, int size) {
        httpClient._getAsyn(NetString.getRewardRecordUrl(page, size), callback);
    }

    public static void postRewardGoods(OkHttpClientManager.ResultCallback callback,
                                              OkHttpClientManager.Param... params) {
        httpClient._postAsyn(NetString.getRewardUrl(), callback, params);
    }

    public static void getQuestionList(int gradeId, int questionType, int page, int size,
                                       OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getQuestionListUrl(gradeId, questionType, page, size), callback);
    }

    /**
     * Skips NetString entirely, so url must already be complete.
     */
    public static void getCustomUrl (String url, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(url, callback);
    }

    public static void getClassAlbum (String classId, int page, int size, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getClassAlbumUrl(classId, page, size), callback);
    }

    /**
     * classId becomes text through String.valueOf, so 5 is sent as "5"; the title is sent as name.
     */
    public static void postAddAlbum (OkHttpClientManager.ResultCallback callback, String title, int classId) {
        httpClient._postAsyn(NetString.getAddAlbumUrl(), callback,
                new OkHttpClientManager.Param("name", title),
                new OkHttpClientManager.Param("class_id", String.valueOf(classId)));
    }

    public static void postDeleteAlbum (OkHttpClientManager.ResultCallback callback, int albumId) {
        httpClient._postAsyn(NetString.getDeleteAlbumUrl(), callback,
                new OkHttpClientManager.Param("album_id", String.valueOf(albumId)));
    }

    public static void getPhotoLs (int albumId, int page, int size, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getPhotoLsUrl(albumId, page, size), callback);
    }

    /**
     * The title text is sent as intro, and album_id comes from String.valueOf. byLow is forwarded
     * unchanged with the image files.
     */
    public static void postPotosAdd (int albumId, String title, List<String> imagePaths,
                                     boolean byLow, OkHttpClientManager.ResultCallback callback) {
        httpClient._postWithAttachesAsyn(NetString.getPhotoAddUrl(), imagePaths, byLow, callback,
                new OkHttpClientManager.Param("album_id", String.valueOf(albumId)),
                new OkHttpClientManager.Param("intro", title));
    }

    /**
     * idsStr is sent verbatim as image_ids, so the caller must already have joined the ids into
     * the form the server expects.
     */
    public static void postPotosDelete (String idsStr, OkHttpClientManager.ResultCallback callback) {
        httpClient._postAsyn(NetString.getPhotoDeleteUrl(), callback,
                new OkHttpClientManager.Param("image_ids", idsStr));
    }

    public static void getAttendenceList (int page, int size, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getAttendenceListUrl(page, size), callback);
    }

    public static void getAttendenceObjList (OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getAttendenceObjListUrl(), callback);
    }

    /**
     * Posts to the same address that getAttendenceObjList reads with GET, with the fields given by
     * the caller.
     */
    public static void postAttendenceCreate (OkHttpClientManager.ResultCallback callback,
                                             OkHttpClientManager.Param... params) {
        httpClient._postAsyn(NetString.getAttendenceObjListUrl(), callback, params);
    }

    public static void getAttenSignInStatusList (int attenId, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getAttenSignInStatusUrl(attenId), callback);
    }

    /**
     * Same as the one-argument overload, but the URL builder also receives startDate as given.
     */
    public static void getAttenSignInStatusList (int attenId, String startDate, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getAttenSignInStatusUrl(attenId, startDate), callback);
    }

    public static void getTeacherAttenList (int pageIndex, int pageSize, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getTeacherAttenListUrl(pageIndex, pageSize), callback);
    }

    public static void postRetroactive (OkHttpClientManager.ResultCallback callback,
                                        OkHttpClientManager.Param... params) {
        httpClient._postAsyn(NetString.getRetroactiveUrl(), callback, params);
    }

    public static void getRetroList (int classId, int pageIndex, int pageSize,
                                     OkHttpClientManager.ResultCallback callback) {
        // classId, pageIndex and pageSize all go into the URL; classId is not checked here.
        httpClient._getAsyn(NetString.getRetroListUrl(classId, pageIndex, pageSize), callback);
    }

    public static void postCheckRetro (OkHttpClientManager.ResultCallback callback,
                                       OkHttpClientManager.Param... params) {
        httpClient._postAsyn(NetString.getCheckRetroUrl(), callback, params);
    }

    public static void postAttenDelete (OkHttpClientManager.ResultCallback callback,
                                        OkHttpClientManager.Param... params) {
        httpClient._postAsyn(NetString.getAttenDeleteUrl(), callback, params);
    }

    public static void getMyExtraWorkLs (int pageIndex, int pageSize, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getMyExtraworkLsUrl(pageIndex, pageSize), callback);
    }

    public static void getApplyExtraWrk (OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getApplyExtraWorkUrl(), callback);
    }

    /**
     * All four values are Strings sent as given, so the hours and the receiver id are not
     * validated here. Posts to the address getApplyExtraWrk reads.
     */
    public static void postApplyExtraWrk (OkHttpClientManager.ResultCallback callback,String
            workDate, String overtimeHours,String receiverId, String applyReason) {
        httpClient._postAsyn(NetString.getApplyExtraWorkUrl(), callback,
                new OkHttpClientManager.Param("work_date", workDate),
                new OkHttpClientManager.Param("overtime_hours", overtimeHours),
                new OkHttpClientManager.Param("receiver_id", receiverId),
                new OkHttpClientManager.Param("apply_reason", applyReason));
    }

    public static void postDeleteExtraWrk (OkHttpClientManager.ResultCallback callback,
                                           String applyId, String role) {
        // role is sent beside apply_id, so the same address serves deletion requests from
        // different roles.
        httpClient._postAsyn(NetString.getExtrWrkDeleteUrl(), callback,
                new OkHttpClientManager.Param("apply_id", applyId),
                new OkHttpClientManager.Param("role", role));
    }

    public static void getAdminExtraWrkLs (int pageIndex, int pageSize, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getAdminExtraworkUrl(pageIndex, pageSize), callback);
    }

    public static void postApproveExtrWrk (OkHttpClientManager.ResultCallback callback,
                                           OkHttpClientManager.Param... params) {
        httpClient._postAsyn(NetString.getApproveExtraworkUrl(), callback, params);
    }

    /**
     * Both date strings go into the URL unchanged; no order between begin and end is checked here.
     */
    public static void getStatExtraWrk (String dateBegin, String dateend, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getStatExtraWrkUrl(dateBegin, dateend), callback);
    }

    public static void postSuggestOrOpin (String imagePath, boolean byLow, OkHttpClientManager.ResultCallback callback,
                                           OkHttpClientManager.Param... params) {
        // Forwards one image path and the byLow flag together with the caller's Params to the
        // single-attachment post.
        httpClient._postWithAttachAsyn(NetString.getSuggestionOrOpinionUrl(), imagePath, byLow, callback, params);
    }

    public static void postChangeLeaveApply(String exception, Calendar startDate, Calendar endDate, Integer startDayPart,
                                      Integer endDayPart, float totalDays, String applyReason, String removeReceiverList,
                                      String applyId, OkHttpClientManager.ResultCallback callback) {
        // Unlike postLeaveApply, the fields are sent as form parameters, plus apply_id.
        // String.valueOf turns a null day part into "null". totalDays 1.5f is sent as "1.5", while
        // 2f becomes "2.0". removeReceiverList goes out as receiver_id, and the dates use
        // Convert.calendar2Str without an explicit pattern.
        httpClient._postAsyn(NetString.getLeaveApplyChangeUrl(), callback,
                new OkHttpClientManager.Param("exception", exception),
                new OkHttpClientManager.Param("start_date", Convert.calendar2Str(startDate)),
                new OkHttpClientManager.Param("start_day_part", String.valueOf(startDayPart)),
                new OkHttpClientManager.Param("end_date", Convert.calendar2Str(endDate)),
                new OkHttpClientManager.Param("end_day_part", String.valueOf(endDayPart)),
                new OkHttpClientManager.Param("total_days", String.valueOf(totalDays)),
                new OkHttpClientManager.Param("apply_reason", applyReason),
                new OkHttpClientManager.Param("receiver_id", removeReceiverList),
                new OkHttpClientManager.Param("apply_id", applyId));
    }

    public static void postChangeLeaveApplyImage (String exception, Calendar startDate, Calendar endDate,
                                                  Integer startDayPart, Integer endDayPart, float totalDays,
                                                  String applyReason, String removeReceiverList, String applyId,
                                                  List<String> imagePaths, boolean byLow, OkHttpClientManager.ResultCallback callback) {
        // Sends the same nine fields as postChangeLeaveApply plus the files in imagePaths, with
        // byLow forwarded unchanged; keep both field lists identical when editing one.
        httpClient._postWithAttachesAsyn(NetString.getLeaveApplyChangeUrl(), imagePaths, byLow, callback,
                new OkHttpClientManager.Param("exception", exception),
                new OkHttpClientManager.Param("start_date", Convert.calendar2Str(startDate)),
                new OkHttpClientManager.Param("start_day_part", String.valueOf(startDayPart)),
                new OkHttpClientManager.Param("end_date", Convert.calendar2Str(endDate)),
                new OkHttpClientManager.Param("end_day_part", String.valueOf(endDayPart)),
                new OkHttpClientManager.Param("total_days", String.valueOf(totalDays)),
                new OkHttpClientManager.Param("apply_reason", applyReason),
                new OkHttpClientManager.Param("receiver_id", removeReceiverList),
                new OkHttpClientManager.Param("apply_id", applyId));
    }

    public static void searchTeachSource(String title, HashMap<String, String> map, OkHttpClientManager.ResultCallback callback) {
        // The title and the whole map go to getSearchTeachSourceUrl, which decides how the map's
        // entries become query parameters.
        httpClient._getAsyn(NetString.getSearchTeachSourceUrl(title, map), callback);
    }

    public static void getTeachSourceUploadList(String gradeId, String typeId, String subjectId, OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getTeacherSourceUploadUrl(gradeId, typeId, subjectId), callback);
    }

    public static void postTeachSourceUpload(String gradeId, String typeId, String subjectId,
                                             String title, String type, String subjectIdParam,
                                             String instruction, String tags, String belongUnit,
                                             String filePath, OkHttpClientManager.ProgressListener listener,
                                             OkHttpClientManager.ResultCallback callback) {
        // gradeId, typeId and subjectId choose the URL, while subjectIdParam is sent separately as
        // the subject_id form field, so the two subject values can differ. Uses the attachment
        // overload that takes a ProgressListener after the callback and has no compress flag.
        httpClient._postWithAttachAsyn(NetString.getTeacherSourceUploadUrl(gradeId, typeId, subjectId),
                filePath, callback, listener,
                new OkHttpClientManager.Param("title", title),
                new OkHttpClientManager.Param("subject_id", subjectIdParam),
                new OkHttpClientManager.Param("instruction", instruction),
                new OkHttpClientManager.Param("tags", tags),
                new OkHttpClientManager.Param("belong_unit", belongUnit),
                new OkHttpClientManager.Param("type", type)
        );
    }

    public static void getSalary(OkHttpClientManager.ResultCallback callback) {
        httpClient._getAsyn(NetString.getSalarySuffixUrl(), callback);
    }

    public static void changePassword(String oriPass, String modifiedPass, OkHttpClientManager.ResultCallback callback) {
        // Both passwords go into the URL built by getChangePasswordUrl, and the POST carries no
        // form fields.
        httpClient._postAsyn(NetString.getChangePasswordUrl(oriPass, modifiedPass), callback);
    }

    /**
     *
     * @param isAdmin 是否是管理员
     * @param timeId 代课申请ID
     * @param content 回复内容
     * @param status 审核状态
     * @param callback 回调
     */
    public static void approveScheduleTake(boolean isAdmin, int timeId, String content, int status, OkHttpClientManager.ResultCallback callback) {
        // The admin branch posts to the admin address and names the text reply_content; the
        // teacher branch names it agree_content. timeId 8 and status 1 are sent as "8" and "1" in
        // both.
        if (isAdmin) {
            httpClient._postAsyn(NetString.getAdminApproveUrl(), callback,
                    new OkHttpClientManager.Param("substitution_id", timeId+""),
                    new OkHttpClientManager.Param("status", status+""),
                    new OkHttpClientManager.Param("reply_content", content));
        } else {
            httpClient._postAsyn(NetString.getTeacherApproveUrl(), callback,
                    new OkHttpClientManager.Param("substitution_id", timeId+""),
                    new OkHttpClientManager.Param("status", status+""),
                    new OkHttpClientManager.Param("agree_content", content));
        }
    }

    public static void getScheduleTakeDetailById(int takeId, String type, OkHttpClientManager.ResultCallback callback) {
        // type is passed through to the URL builder unchanged together with takeId.
        httpClient._getAsyn(NetString.getScheduleTakeDetailUrlById(takeId, type), callback);
    }

    public static void revertScheduleTask(int takeId, OkHttpClientManager.ResultCallback callback) {
        // Issues a GET, not a POST, to the URL that NetString.revertScheduleTake builds from
        // takeId.
        httpClient._getAsyn(NetString.revertScheduleTake(takeId), callback);
    }

    public static void scheduleTakeDis(int classId, String week, int period, int subject_id, int fromid, int toId, OkHttpClientManager.ResultCallback callback) {
        // week is sent as course_date, and concatenating with an empty string turns a null week
        // into the text "null". fromid and toId go out as from_teacher_id and to_teacher_id.
        httpClient._postAsyn(NetString.scheduleTakeDis(), callback,
                new OkHttpClientManager.Param("class_id", classId +""),
                new OkHttpClientManager.Param("course_date", week+""),
                new OkHttpClientManager.Param("period_id", period+""),
                new OkHttpClientManager.Param("subject_id", subject_id+""),
                new OkHttpClientManager.Param("from_teacher_id", fromid+""),
                new OkHttpClientManager.Param("to_teacher_id", toId+""));
    }

    private static INetNotice mINetNotice;

    /**
     * Callback shape with one method for a failed call, which receives the Request, and one for
     * success, which receives the Response.
     */
    public interface INetNotice {
        public void onFailed(Request request);

        public void onSuccess(Response response);
    }
}
