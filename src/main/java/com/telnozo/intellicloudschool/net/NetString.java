/*
 * Builds the full request URLs the app sends to its school server by joining one fixed base
 * address with a path constant and, where needed, a query string. Most paged list builders take a
 * page index and page size, most detail builders take a single id, and the many parameterless
 * getters return the bare endpoint. Free-text values such as names, passwords, keywords and reply
 * text pass through encodeParam, which percent-encodes them as UTF-8; ids, numbers, dates and most
 * other strings are appended exactly as given. Nothing is stored between calls, so the methods can
 * be called in any order.
 */
package com.telnozo.intellicloudschool.net;

import android.text.TextUtils;

import com.telnozo.intellicloudschool.utils.Convert;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Holds only public static final String constants and static methods, so it keeps no state and
 * every method returns a fresh string built from its arguments.
 */
public class NetString {
    /**
     * Has no trailing slash, and every path constant below begins with "/", so plain concatenation
     * yields exactly one separator between host and path.
     */
    public static final String API_URL = "http://campus-portal.example";
    public static final String LOG_SUFFIX_URL = "/default/restful_login.json";
    public static final String LEAVE_SUFFIX_URL = "/api_user/apply_index.json";
    public static final String PERSON_LEAVE_SUFFIX_URL = "/api_user/my_leave.json";
    public static final String LEAVE_RECEIVE_SUFFIX_URL = "/api_user/apply_leave.json";
    public static final String APPROVE_LEAVE_SUFFIX_URL = "/api_user/verify_apply.json";
    public static final String TEACHER_HOME_SUFFIX_URL = "/api_user/teacher_parent_msg_index.json";
    public static final String TEACHER_HOME_ADD_SUFFIX_URL = "/api_user/teacher_add_parent_msg.json";
    public static final String TEACHER_TASK_SUFFIX_URL = "/api_user/teacher_mission_index.json";
    public static final String SCHOOL_LIST_SUFFIX_URL = "/default/get_school_list.json";
    public static final String AUTH_CACHE_SUFFIX_URL = "/default/get_user_info.json";
    /**
     * Unlike the other paths this one already ends with "?", which is why getNoticeListUrl and
     * getNoticeListUrlById append their first parameter without a leading "?".
     */
    public static final String NOTICE_LIST_SUFFIX_URL = "/api_user/notice_index.json?";
    public static final String PERSON_NOTICE_SUFFIX_URL = "/api_user/teacher_notice_index.json";
    public static final String ADD_NOTICE_SUFFIX_URL = "/api_user/add_notice.json";
    public static final String ADD_REPAIR_SUFFIX_URL = "/api_user/add_repair.json";
    public static final String ADMIN_HOME_SUFFIX_URL = "/api_user/parent_msg_index.json";
    /**
     * The teacher list and teacher search constants name the same path; only the query string
     * built in getTeacherHomeSchool or searchTeacherHomeSchool tells the two requests apart.
     */
    public static final String TEACHER_HOME_SCHOOL_SUFFIX_URL = "/card_attendance/head_teacher_pass_list.json";
    public static final String SEARCH_TEACHER_HOME_SCHOOL_SUFFIX_URL = "/card_attendance/head_teacher_pass_list.json";
    public static final String ADMIN_HOME_ADD_SUFFIX_URL = "/api_user/admin_add_parent_msg.json";
    public static final String TASK_CHECK_SUFFIX_URL = "/api_user/verify_mission_reply.json";
    public static final String TEACHER_REPAIR_SUFFIX_URL = "/api_user/teacher_repair_index.json";
    public static final String ADMIN_REPAIR_INDEX_SUFFIX_URL = "/api_user/admin_repair_index.json";
    public static final String ADMIN_VERIFY_REPAIR_SUFFIX_URL = "/api_user/admin_verify_repair.json";
    public static final String TEACHER_COMPLETE_REPAIR_SUFFIX_URL = "/api_user/teacher_complete_repair.json";
    public static final String HOME_SCHOOL_TEACHER_FILTER_SUFFIX_URL = "/card_attendance/get_head_teacher_stu_menu.json";
    public static final String HOME_SCHOOL_ADMIN_FILTER_SUFFIX_URL = "/card_attendance/get_admin_stu_menu.json";
    /**
     * The admin list, admin search and filter-search constants all share one path, told apart only
     * by the parameters their builder methods append.
     */
    public static final String ADMIN_HOME_SCHOOL_SUFFIX_URL = "/card_attendance/admin_pass_list.json";
    public static final String SEARCH_ADMIN_HOME_SCHOOL_SUFFIX_URL = "/card_attendance/admin_pass_list.json";
    public static final String SEARCH_HOME_SCHOOL_FILTER_SUFFIX_URL = "/card_attendance/admin_pass_list.json";
    public static final String JUDGE_LOGIN_SUFFIX_URL = "/default/is_cookie_expired.json";
    public static final String CHANGE_LEAVE_APPLY_SUFFIX_URL = "/api_user/edit_apply.json";
    public static final String ADDRESS_LIST_SUFFIX_URL = "/api_user/contact_address_list.json";
    public static final String ADDRESS_CRUD_SUFFIX_URL = "/api_user/add_or_edit_address.json";
    public static final String SCHEDULE_EXCHANGE_SUFFIX_URL = "/exchange/my.json";
    public static final String COURSE_SCHEDULE_SUFFIX_URL = "/teacher_info/personal_course_schedule.json";
    /**
     * Lists of substitutions a teacher is involved in; paged through getScheduleTakeUrl.
     */
    public static final String SCHEDULE_TAKE_TEACHER_URL = "/course_substitute/my.json";
    public static final String SCHEDULE_TAKE_DIS = "/course_substitute/admin_add.json";
    public static final String SCHEDULE_TAKE_TEACHER_APPROVE = "/course_substitute/agree.json";
    public static final String SCHEDULE_TAKE_ADMIN_APPROVE = "/course_substitute/approve.json";
    /**
     * Same path as TEL_BOOK_SUFFIX_URL; getScheduleTakeTeacherUrl adds an extra flag to it while
     * getTelBookUrl returns it bare.
     */
    public static final String SCHEDULE_TAKE_TEACHER_LIST_URL = "/api_user/teacher_contact.json";
    public static final String SCHEDULE_TAKE_APPLY_SUFFIX_URL = "/course_substitute/add.json";
    public static final String SCHEDULE_TAKE_DETAIL_SUFFIX_URL = "/course_substitute/detail.json";
    public static final String SCHEDULE_TAKE_REVERT_SUFFIX_URL = "/course_substitute/delete.json";
    public static final String SCHEDULE_EXCHANGE_ADMIN_SUFFIX_URL = "/exchange/index.json";
    public static final String SCHEDULE_EXCHANGE_APPLY_SUFFIX_URL = "/exchange/apply.json";
    public static final String SCHEDULE_EXCHANGE_AGREE_SUFFIX_URL = "/exchange/agree.json";
    public static final String SCHEDULE_EXCHANGE_APPROVE_SUFFIX_URL = "/exchange/approve.json";
    public static final String SCHEDULE_TAKE_ADMIN_URL = "/course_substitute/get_list.json";
    public static final String SCHEDULE_TAKE_ADMIN_LIST_URL = "/course_substitute/get_deal_role_list.json";

    public static final String CLASS_SCHEDULE_SUFFIX_URL = "/teacher_info/get_class_course_schedule.json";

    public static final String TEACHER_SOURCE_UPLOAD_SUFFIX_URL = "/api_user/add_teach_file.json";
    public static final String TEACHER_GET_SOURCE_SUFFIX_URL = "/api_user/get_teach_file_list.json";
    public static final String TEACH_FILE_FOLDER_SUFFIX_URL = "/api_user/get_teacher_teach_file_folder.json";
    public static final String EXCHANGE_NEED_DELETE_SUFFIX_URL = "/exchange/delete.json";
    public static final String TEACHER_SOURCE_SEARCH_SUFFIX_URL = "/api_user/search_teach_file_list.json";

    public static final String VERSION_REFRESH_SUFFIX_URL = "/api_user/check_update.json";

    public static final String REWARD_SUFFIX_URL = "/api_user/buy.json";
    public static final String REWARD_RECORD_SUFFIX_URL = "/api_user/buy_list.json";
    public static final String GOODS_LIST_SUFFIX_URL = "/api_user/goods_list.json";
    public static final String ADD_PHOTO_SUFFIX_URL = "/api_user/add_class_image.json";
    public static final String CLASS_ALBUM_SUFFIX_URL = "/api_user/get_class_album.json";
    public static final String PHOTO_LIST_SUFFIX_URL = "/api_user/get_album_image_list.json";
    public static final String ADD_ALBUM_SUFFIX_URL = "/api_user/add_class_album.json";
    public static final String DELETE_ALBUM_SUFFIX_URL = "/api_user/delete_class_album.json";
    public static final String DELETE_PHOTO_SUFFIX_URL = "/api_user/delete_class_image.json";
    public static final String CRASH_MESSAGE_SUFFIX_URL = "/api_user/app_crash.json";
    //家长问题
    public static final String QUESTION_LIST_SUFFIX_URL = "/parent_api/get_conversaton_list.json";
    //班级活动
    public static final String CLASS_ACTIVE_SUFFIX_URL = "/api_user/get_class_activity.json";
    public static final String CLASS_ACTIVE_ADD_SUFFIX_URL = "/api_user/add_class_activity.json";
    //新的教学资源
    public static final String NEW_TEACH_FILE_FOLDER_SUFFIX_URL = "/api_user/new_get_teacher_teach_file_folder.json";
    public static final String NEW_TEACHER_GET_SOURCE_SUFFIX_URL = "/api_user/new_get_teach_file_list.json";

    public static final String ATTENDENCE_LIST_SUFFIX_URL = "/attendence_check/index.json";
    public static final String ATTENDENCE_OBJECT_LIST_SUFFIX_URL = "/api_user/add_conference.json";
    public static final String RETROACTIVE_SUFFIX_URL = "/attendence_check/apply.json";
    public static final String ATTEN_DELETE_SUFFIX_URL = "/attendence_check/delete.json";
    public static final String TEACHER_ATTEN_LIST_SUFFIX_URL = "/attendence_check/teacher_list.json";
    public static final String ATTENDENCE_SIGN_IN_STATUS_LIST_SUFFIX_URL = "/attendence_check/status.json";
    public static final String RETROACTIVE_LIST_SUFFIX_URL = "/attendence_check/apply_list.json";
    public static final String DISPLAY_QRCODE_SUFFIX_URL = "/attendence_check/display_qrcode";
    public static final String CHECK_RETROACTIVE_SUFFIX_URL = "/attendence_check/process_apply.json";

    //家长通知短信发送状态
    public static final String Admin_Parent_MSG_STATUS_SUFFIX_URL = "/api_user/check_parent_notice_sms_status.json";
    public static final String TEACHER_PARENT_MSG_STATUS_SUFFIX_URL = "/api_user/check_teacher_parent_sms_status.json";
    public static final String TEACHER_NOTICE_SMS_STATUS_SUFFIX_URL = "/api_user/check_teacher_notice_sms_status.json";

    public static final String GET_MY_REMIND_SUFFIX_URL = "/api_user/get_my_remind.json";
    public static final String GET_REMIND_HISTORY_SUFFIX_URL = "/api_user/get_remind_history.json";

    //添加加班申请
    public static final String APPLY_EXTRAWORK_SUFFIX_URL = "/api_user/apply_overtime.json";
    //我的加班申请
    public static final String MY_EXTRAWORK__LS_SUFFIX_URL = "/api_user/my_overtime.json";
    //管理员加班申请列表
    public static final String ADMIN_EXTRAWORK_SUFFIX_URL = "/api_user/overtime_index.json";
    //删除加班申请
    public static final String EXTRAWORK_DELETE_SUFFIX_URL = "/api_user/delete_overtime.json";
    //批准加班申请
    public static final String APPROVE_EXTRAWORK_SUFFIX_URL = "/api_user/verify_overtime.json";
    //管理员加班申请统计
    public static final String STAT_EXTRAWORK_SUFFIX_URL = "/api_user/overtime_sta.json";

    //管理员工作安排列表申请
    public static final String ADMIN_TASK_SUFFIX_URL = "/api_user/admin_mission_index.json";

    //修改登录密码
    public static final String TEACHER_CHANGE_PASSWORD_URL = "/default/change_password_api.json";

    public static final String SUGGESTION_OR_OPINION_SUFFIX_URL = "/proposal/api_add.json";

    //通讯录相关
    public static final String TEL_BOOK_SUFFIX_URL = "/api_user/teacher_contact.json";

    //班主任获取开班班级
    public static final String CLASS_LIST_SUFFIX_URL = "/api_user/get_header_teacher_class_list.json";

    public static final String SALARY_SEARCH_SUFFIX_URL = "/salary/my.json";

    public static final String ADMIN_GET_MISSION_RECEIVER_SUFFIX_URL = "/api_user/add_edit_mission.json";

    /**
     * Shared by getMissionReceiveStausUrl and getMissionReceiveContentUrl, which differ by the
     * role value they send and by whether paging is added.
     */
    public static final String ADMIN_GET_RECEIVE_STATUS = "/api_user/mission_reply_list.json";

    public static final String REPLY_CONTENT_SUFFIX_URL = "/api_user/add_edit_mission_reply.json";

    /**
     * Only username and password are encoded; the school abbreviation goes in as given, so a value
     * containing "&" or a space would change the query. A null username or password arrives as the
     * text "null", because encodeParam uses String.valueOf. remember_me=on is always appended
     * last.
     */
    public static String getLogConfigUrl(String schoolAbbrev, String username, String password) {
        return API_URL + LOG_SUFFIX_URL +
                "?school_abbrev=" + schoolAbbrev +
                "&username=" + encodeParam(username) +
                "&password=" + encodeParam(password) + "&remember_me=on";
    }

    /**
     * Appends page_index then page_size; for example (2, 20) gives the leave path followed by
     * "?page_index=2&page_size=20".
     */
    public static String getLeaveUrl(int pageIndex, int pageSize) {
        return API_URL + LEAVE_SUFFIX_URL +
                "?page_index=" + pageIndex +
                "&page_size=" + pageSize;
    }

    //对于申请详细页面，只需要加上id ，以及不需要page_index与page_size参数。
    public static String getLeaveUrlById(int id) {
        // A detail request sends only the id, so the same leave path is reached without any paging
        // parameters.
        return API_URL + LEAVE_SUFFIX_URL +
                "?id=" + id;
    }

    //个人请假时间
    public static String getPersonLeaveUrl(int pageIndex, int pageSize) {
        return API_URL + PERSON_LEAVE_SUFFIX_URL +
                "?page_index=" + pageIndex +
                "&page_size=" + pageSize;
    }

    /**
     * Detail form of the personal leave list, reached by sending only the id.
     */
    public static String getPersonLeaveUrlById(int id) {
        return API_URL + PERSON_LEAVE_SUFFIX_URL + "?id=" + id;
    }

    /**
     * Each of the eight parameters maps to one query key; only applyReason is percent-encoded,
     * while exception and receiverId go in raw.
     */
    public static String getLeaveApplyUrl(String exception, Calendar startDate,
                                          Calendar endDate, Integer startDayPart,
                                          Integer endDayPart, float totalDays,
                                          String applyReason, String receiverId) {
        String url = API_URL + LEAVE_RECEIVE_SUFFIX_URL;
        // Both dates are turned into the yyyy-MM-dd pattern before they are placed in the query.
        String sDate = Convert.calendar2Str(startDate, "yyyy-MM-dd");
        String edate = Convert.calendar2Str(endDate, "yyyy-MM-dd");

        // Every placeholder is %s, so each value is written with its toString form: a null
        // startDayPart becomes "null", and totalDays 1.5f becomes "1.5" while 2f becomes "2.0".
        String param = String.format("?exception=%s&start_date=%s&start_day_part=%s" +
                "&end_date=%s&end_day_part=%s&total_days=%s" +
                "&apply_reason=%s&receiver_id=%s", exception, sDate, startDayPart,
                edate, endDayPart, totalDays, encodeParam(applyReason), receiverId);
        return url + param;
    }

    /**
     * No "?" is added here because NOTICE_LIST_SUFFIX_URL already ends with one; (1, 10) yields
     * "...notice_index.json?page_index=1&page_size=10".
     */
    public static String getNoticeListUrl(int pageIndex, int pageSize) {
        return API_URL + NOTICE_LIST_SUFFIX_URL +
                "page_index=" + pageIndex +
                "&page_size=" + pageSize;
    }

    /**
     * Relies on the same trailing "?" in the path constant and sends only the id.
     */
    public static String getNoticeListUrlById(int id) {
        return API_URL + NOTICE_LIST_SUFFIX_URL +
                "id=" + id;
    }

    public static String getPersonNoticeUrl(int pageIndex, int pageSize) {
        return API_URL + PERSON_NOTICE_SUFFIX_URL +
                "?page_index=" + pageIndex +
                "&page_size=" + pageSize;
    }

    /**
     * The detail parameter here is notice_id, not id, unlike the general notice detail builder.
     */
    public static String getPersonNoticeUrlById(int noticeId) {
        return API_URL + PERSON_NOTICE_SUFFIX_URL +
                "?notice_id=" + noticeId;
    }

    /**
     * approved is unboxed before the choice is made, so passing null throws NullPointerException;
     * true maps to status 2 and false to status 3. For example (15, true, "ok") gives
     * "?apply_id=15&status=2&reply_content=ok".
     */
    public static String getApproveLeaveUrl(Integer applyId,
                                            Boolean approved,
                                            String replyContent) {
        String url = API_URL + APPROVE_LEAVE_SUFFIX_URL;
        String param = String.format("?apply_id=%s&status=%s&reply_content=%s",
                applyId, approved ? 2 : 3, encodeParam(replyContent));
        return url + param;
    }

    /**
     * %s on an int goes through its toString form, so page numbers are written as plain decimal
     * digits.
     */
    public static String getTeacherHomeUrl(int pageIndex, int pageSize) {
        String url = API_URL + TEACHER_HOME_SUFFIX_URL;
        String param = String.format("?page_index=%s&page_size=%s",
                pageIndex, pageSize);
        return url + param;
    }

    /**
     * Page size is fixed at 1000 in the query, so a caller controls only the page index and the
     * notice id; the notice id prints "null" if absent.
     */
    public static String getTeacherParensMsgStatusUrl(Integer noticeId, int pageIndex) {
        String url = API_URL + TEACHER_PARENT_MSG_STATUS_SUFFIX_URL;
        String param = String.format("?page_index=%s&notice_id=%s&page_size=1000", pageIndex, noticeId);
        return url + param;
    }

    /**
     * noticeId is a String placed in the query without encoding, together with the page index and
     * page size.
     */
    public static String getTeacherNoticeSmsStatusUrl(String noticeId, int pageIndex, int pageSize) {
        return API_URL + TEACHER_NOTICE_SMS_STATUS_SUFFIX_URL +
                "?notice_id=" + noticeId + "&page_index=" + pageIndex +
                "&page_size=" + pageSize;
    }

    public static String getAdminHomeURL(int pageIndex, int pageSize) {
        String url = API_URL + ADMIN_HOME_SUFFIX_URL;
        String param = String.format("?page_index=%s&page_size=%s",
                pageIndex, pageSize);
        return url + param;
    }

    /**
     * Same shape as the teacher status builder but with a caller-chosen page size; a null noticeId
     * is written as "null".
     */
    public static String getAdminNoticeSmsStatusUrl(Integer noticeId, int pageIndex, int pageSize) {
        String url = API_URL + Admin_Parent_MSG_STATUS_SUFFIX_URL;
        String param = "?notice_id=" + noticeId + "&page_index=" + pageIndex + "&page_size=" + pageSize;
        return url + param;
    }

    /**
     * Paged list of teacher missions; the detail form below reuses the same path with only
     * mission_id.
     */
    public static String getTeacherTaskUrl(int pageIndex, int pageSize) {
        return API_URL + TEACHER_TASK_SUFFIX_URL +
                "?page_index=" + pageIndex +
                "&page_size=" + pageSize;
    }

    public static String getTeacherTaskUrlById(int missionId) {
        return API_URL + TEACHER_TASK_SUFFIX_URL +
                "?mission_id=" + missionId;
    }

    /**
     * Admin counterpart of the teacher mission list: same paging keys, different path.
     */
    public static String getAdminTaskManagerUrl(int pageIndex, int pageSize) {
        return API_URL + ADMIN_TASK_SUFFIX_URL +
                "?page_index=" + pageIndex +
                "&page_size=" + pageSize;
    }

    public static String getAdminTaskManagerUrlById(int missionId) {
        return API_URL + ADMIN_TASK_SUFFIX_URL +
                "?mission_id=" + missionId;
    }

    /**
     * Paged teacher repair list; getTeacherRepairUrlById reuses this path with a single id.
     */
    public static String getTeacherRepairUrl(int pageIndex, int pageSize) {
        String url = API_URL + TEACHER_REPAIR_SUFFIX_URL;
        String param = String.format("?page_index=%s&page_size=%s",
                pageIndex, pageSize);
        return url + param;
    }

    /**
     * isAdmin only picks the path; the query always starts with is_mobile=T and is the same for
     * both roles. For example (1, 20, false, 7) gives
     * "?is_mobile=T&page_index=1&page_size=20&class_id=7" on the teacher path.
     */
    public static String getTeacherHomeSchool(int pageIndex, int pageSize, boolean isAdmin, int classId) {
        String url;
        if (isAdmin)
            url = API_URL + ADMIN_HOME_SCHOOL_SUFFIX_URL;
        else
            url = API_URL + TEACHER_HOME_SCHOOL_SUFFIX_URL;
        String param = String.format("?is_mobile=T&page_index=%s&page_size=%s" +
                        "&class_id=%s"
                , pageIndex, pageSize, classId);
        return url + param;
    }

    /**
     * The search form sends no paging; it carries the encoded receiver name and the class id, on
     * the admin or teacher path according to isAdmin.
     */
    public static String searchTeacherHomeSchool(String receiverName, boolean isAdmin,
                                                 int classId) {
        String url;
        if (isAdmin)
            url = API_URL + SEARCH_ADMIN_HOME_SCHOOL_SUFFIX_URL;
        else
            url = API_URL + SEARCH_TEACHER_HOME_SCHOOL_SUFFIX_URL;
        String param = String.format("?is_mobile=T&receiver_name=%s" +
                "&class_id=%s", encodeParam(receiverName), classId);
        return url + param;
    }

    public static String getTeacherRepairUrlById(int id) {
        String url = API_URL + TEACHER_REPAIR_SUFFIX_URL;
        String param = String.format("?id=%s", id);
        return url + param;
    }

    public static String getAdminRepairIndexUrl(int pageIndex, int pageSize) {
        String url = API_URL + ADMIN_REPAIR_INDEX_SUFFIX_URL;
        String param = String.format("?page_index=%s&page_size=%s",
                pageIndex, pageSize);
        return url + param;
    }

    /**
     * Uses the same path as the admin pass list, but filters by grade and class instead of paging;
     * both ids are always sent, even when zero.
     */
    public static String searchAdminHomeSchoolFilter(int gradeId, int classId) {
        String url = API_URL + SEARCH_HOME_SCHOOL_FILTER_SUFFIX_URL;
        String param = String.format("?is_mobile=T&grade_id=%s&class_id=%s",
                gradeId, classId);
        return url + param;
    }

    public static String getAdminRepairIndexUrlById(int id) {
        String url = API_URL + ADMIN_REPAIR_INDEX_SUFFIX_URL;
        String param = String.format("?id=%s", id);
        return url + param;
    }

    /**
     * Teacher's own exchange list; the detail form reuses this path with only an id.
     */
    public static String getScheduleExchangeUrl(int pageIndex, int pageSize) {
        String url = API_URL + SCHEDULE_EXCHANGE_SUFFIX_URL;
        String param = String.format("?page_index=%s&page_size=%s",
                pageIndex, pageSize);
        return url + param;
    }

    public static String getScheduleTakeUrl(int pageIndex, int pageSize) {
        String url = API_URL + SCHEDULE_TAKE_TEACHER_URL;
        String param = String.format("?page_index=%s&page_size=%s",
                pageIndex, pageSize);
        return url + param;
    }

    /**
     * Admin list of substitutions, paged with the same keys as the teacher list.
     */
    public static String getScheduleTakeAdminListUrl(int pageIndex, int pageSize) {
        String url = API_URL + SCHEDULE_TAKE_ADMIN_URL;
        String param = String.format("?page_index=%s&page_size=%s",
                pageIndex, pageSize);
        return url + param;
    }

    public static String getScheduleExchangeUrlById(int id) {
        String url = API_URL + SCHEDULE_EXCHANGE_SUFFIX_URL;
        String param = String.format("?id=%s", id);
        return url + param;
    }

    /**
     * A null classId is written as "null" by string concatenation.
     */
    public static String getClassScheduleUrl(Integer classId) {
        return API_URL + CLASS_SCHEDULE_SUFFIX_URL +
                "?class_id=" + classId;
    }

    /**
     * Admin view of exchanges; getScheduleExchangeAdminUrlById reuses this path with a single id.
     */
    public static String getScheduleExchangeAdminUrl(int pageIndex, int pageSize) {
        String url = API_URL + SCHEDULE_EXCHANGE_ADMIN_SUFFIX_URL;
        String param = String.format("?page_index=%s&page_size=%s",
                pageIndex, pageSize);
        return url + param;
    }

    public static String getScheduleExchangeAdminUrlById(int id) {
        String url = API_URL + SCHEDULE_EXCHANGE_ADMIN_SUFFIX_URL;
        String param = String.format("?id=%s", id);
        return url + param;
    }

    /**
     * Page size is fixed at 1000, so the caller supplies only the page index.
     */
    public static String getTeachSourcesFolderUrl(int pageIndex) {
        return API_URL + TEACH_FILE_FOLDER_SUFFIX_URL + "?page_index=" + pageIndex +
                "&page_size=1000";
    }

    /**
     * Sends role=admin and a fixed page size of 1000 on the shared mission reply path.
     */
    public static String getMissionReceiveStausUrl(int pageIndex, int missionId) {
        return API_URL + ADMIN_GET_RECEIVE_STATUS + "?role=admin&mission_id=" + missionId +
                "&page_index=" + pageIndex + "&page_size=1000";
    }

    /**
     * Sends role=teacher with no paging on the same path used by the admin status request.
     */
    public static String getMissionReceiveContentUrl(int missionId) {
        return API_URL + ADMIN_GET_RECEIVE_STATUS + "?role=teacher&mission_id=" + missionId;
    }

    /**
     * A null moduleType is written as "null".
     */
    public static String getRemindHistoryUrl(Integer moduleType) {
        return API_URL + GET_REMIND_HISTORY_SUFFIX_URL + "?module_type=" + moduleType;
    }

    /**
     * dirType is appended without encoding, followed by class and paging values.
     */
    public static String getTeachSourceUrl(String dirType, int classId, int pageIndex, int pageSize) {
        return API_URL + TEACHER_GET_SOURCE_SUFFIX_URL + "?dir_type=" + dirType + "&class_id=" + classId
                + "&page_index=" + pageIndex + "&page_size=" + pageSize;
    }

    /**
     * Like getTeachSourceUrl but on the newer path and with a dir_id placed first.
     */
    public static String getNewTeachSourceUrl(int dirId, String dirType, int classId, int pageIndex, int pageSize) {
        return API_URL + NEW_TEACHER_GET_SOURCE_SUFFIX_URL + "?dir_id=" + dirId + "&dir_type=" + dirType + "&class_id=" + classId
                + "&page_index=" + pageIndex + "&page_size=" + pageSize;
    }

    /**
     * keywords is always sent and encoded; each filter entry is added only when present.
     */
    public static String getSearchTeachSourceUrl(String keywords, HashMap<String, String> filter) {
        StringBuilder param = new StringBuilder();
        param.append("?keywords=").append(encodeParam(keywords));

        // A null filter leaves only the keywords parameter; map keys other than dir_id, dir_type
        // and class_id are ignored.
        if (filter != null) {
            String strDirID = filter.get("dir_id");
            String strDirType = filter.get("dir_type");
            String strClassID = filter.get("class_id");

            // TextUtils.isEmpty is true for both null and "", so a missing key and an empty value
            // are treated alike; for example {dir_id="4", dir_type=""} adds only "&dir_id=4".
            // Filter values are not encoded.
            if (!TextUtils.isEmpty(strDirID))
                param.append("&dir_id=").append(strDirID);
            if (!TextUtils.isEmpty(strDirType))
                param.append("&dir_type=").append(strDirType);
            if (!TextUtils.isEmpty(strClassID))
                param.append("&class_id=").append(strClassID);
        }
        return API_URL + TEACHER_SOURCE_SEARCH_SUFFIX_URL + param.toString();
    }

    /**
     * fileType and dirId are always appended; StringBuilder writes a null String as the text
     * "null".
     */
    public static String getTeacherSourceUploadUrl(String fileType, String dirId, String clsId) {
        StringBuilder param = new StringBuilder();
        param.append("?file_type=").append(fileType);
        param.append("&dir_id=").append(dirId);
        // class_id is optional and is left out entirely when clsId is null or empty.
        if (!TextUtils.isEmpty(clsId)) {
            param.append("&class_id=").append(clsId);
        }

        return API_URL + TEACHER_SOURCE_UPLOAD_SUFFIX_URL + param.toString();
    }

    /**
     * No separator is inserted between the base address and fileName, so fileName needs its own
     * leading "/" to form a valid path.
     */
    public static String getDownloadUrl(String fileName) {
        return API_URL + fileName;
    }

    /**
     * Sends the client version number as a plain integer for the server's update check.
     */
    public static String getVersionRefreshUrl(int client_version_no) {
        return API_URL + VERSION_REFRESH_SUFFIX_URL + "?client_version_no=" + client_version_no;
    }

    /**
     * classId is a String formatted with %s, so a null value becomes "null".
     */
    public static String getClassActiveUrl(String classId, int pageIndex, int pageSize) {
        return API_URL + CLASS_ACTIVE_SUFFIX_URL + String.format("?class_id=%s&page_index=%s&page_size=%s",
                classId, pageIndex, pageSize);
    }

    /**
     * exchangeId is placed in the query unencoded.
     */
    public static String getNeedDeleteExchangeUrl(String exchangeId) {
        return API_URL + EXCHANGE_NEED_DELETE_SUFFIX_URL +
                String.format("?id=%s", exchangeId);
    }

    public static String getRewardRecordUrl(int pageIndex, int pageSize) {
        return API_URL + REWARD_RECORD_SUFFIX_URL +
                String.format("?page_index=%s&page_size=%s", pageIndex, pageSize);
    }

    /**
     * Sends student and teacher ids before the paging values.
     */
    public static String getQuestionListUrl(int stu_id, int teacher_id, int pageIndex, int pageSize) {
        return API_URL + QUESTION_LIST_SUFFIX_URL + String.format("?stu_id=%s&teacher_id=%s&page_index=%s&page_size=%s",
                stu_id, teacher_id, pageIndex, pageSize);
    }

    /**
     * Same key order as getClassActiveUrl: class_id, then paging.
     */
    public static String getClassAlbumUrl(String classId, int pageIndex, int pageSize) {
        return API_URL + CLASS_ALBUM_SUFFIX_URL + String.format("?class_id=%s&page_index=%s&page_size=%s", classId, pageIndex, pageSize);

    }

    /**
     * Album id first, then paging.
     */
    public static String getPhotoLsUrl(int album_id, int pageIndex, int pageSize) {
        return API_URL + PHOTO_LIST_SUFFIX_URL +
                String.format("?album_id=%s&page_index=%s&page_size=%s", album_id, pageIndex, pageSize);
    }

    public static String getAttendenceListUrl(int pageIndex, int pageSize) {
        return API_URL + ATTENDENCE_LIST_SUFFIX_URL +
                String.format("?page_index=%s&page_size=%s", pageIndex, pageSize);
    }

    /**
     * The one-argument form asks for the status list without a sign_in filter.
     */
    public static String getAttenSignInStatusUrl(int conferenceID) {
        return API_URL + ATTENDENCE_SIGN_IN_STATUS_LIST_SUFFIX_URL +
                "?conference_id=" + conferenceID;
    }

    /**
     * The two-argument form adds sign_in as given, unencoded; a null signIn is written as "null".
     */
    public static String getAttenSignInStatusUrl(int conferenceID, String signIn) {
        return API_URL + ATTENDENCE_SIGN_IN_STATUS_LIST_SUFFIX_URL +
                "?conference_id=" + conferenceID + "&sign_in=" + signIn;
    }

    /**
     * Puts the conference id in the query of the QR code path.
     */
    public static String showQRCodeUrl(int conferenceID) {
        return API_URL + DISPLAY_QRCODE_SUFFIX_URL +
                "?conference_id=" + conferenceID;
    }

    public static String getTeacherAttenListUrl(int pageIndex, int pageSize) {
        return API_URL + TEACHER_ATTEN_LIST_SUFFIX_URL +
                String.format("?page_index=%s&page_size=%s", pageIndex, pageSize);
    }

    /**
     * Requests for one conference: conference id first, then paging.
     */
    public static String getRetroListUrl(int conference_id, int pageIndex, int pageSize) {
        return API_URL + RETROACTIVE_LIST_SUFFIX_URL +
                String.format("?conference_id=%s&page_index=%s&page_size=%s", conference_id, pageIndex, pageSize);
    }

    /**
     * The caller's own overtime list; the admin list below uses the same paging keys.
     */
    public static String getMyExtraworkLsUrl(int pageIndex, int pageSize) {
        return API_URL + MY_EXTRAWORK__LS_SUFFIX_URL +
                String.format("?page_index=%s&page_size=%s", pageIndex, pageSize);
    }

    public static String getAdminExtraworkUrl(int pageIndex, int pageSize) {
        return API_URL + ADMIN_EXTRAWORK_SUFFIX_URL +
                String.format("?page_index=%s&page_size=%s", pageIndex, pageSize);
    }


    /**
     * The start and end date strings go in exactly as passed, with no reformatting or encoding.
     */
    public static String getStatExtraWrkUrl(String startDate, String endDate) {
        return API_URL + STAT_EXTRAWORK_SUFFIX_URL +
                String.format("?start_date=%s&end_date=%s", startDate, endDate);
    }

    /**
     * Both passwords pass through encodeParam, so characters such as "&" or spaces cannot split
     * the query.
     */
    public static String getChangePasswordUrl(String oldPassword, String newPassword) {
        return API_URL + TEACHER_CHANGE_PASSWORD_URL +
                String.format("?old_password=%s&new_password=%s", encodeParam(oldPassword), encodeParam(newPassword));
    }

    /**
     * role is appended raw next to the substitution id.
     */
    public static String getScheduleTakeDetailUrlById(int id, String role) {
        return API_URL + SCHEDULE_TAKE_DETAIL_SUFFIX_URL + String.format("?substitution_id=%s&role=%s",
                id, role);
    }

    /**
     * Sends only the substitution id to the delete path.
     */
    public static String revertScheduleTake(int substitution_id) {
        return API_URL + SCHEDULE_TAKE_REVERT_SUFFIX_URL + String.format("?substitution_id=%s",
                substitution_id);
    }


    /**
     * This and the following parameterless getters return the bare endpoint with no query string
     * attached.
     */
    public static String getAddAlbumUrl() {
        return API_URL + ADD_ALBUM_SUFFIX_URL;
    }

    public static String getAddNoticeParamUrl() {
        return API_URL + ADD_NOTICE_SUFFIX_URL;
    }

    public static String getAddressCRUDUrk() {
        return API_URL + ADDRESS_CRUD_SUFFIX_URL;
    }

    public static String getAddressListUrl() {
        return API_URL + ADDRESS_LIST_SUFFIX_URL;
    }

    public static String getAdminApproveUrl() {
        return API_URL + SCHEDULE_TAKE_ADMIN_APPROVE;
    }

    public static String getAdminHomeAddUrl() {
        return API_URL + ADMIN_HOME_ADD_SUFFIX_URL;
    }

    public static String getAdminVerifyRepairUrl() {
        return API_URL + ADMIN_VERIFY_REPAIR_SUFFIX_URL;
    }

    public static String getApplyExtraWorkUrl() {
        return API_URL + APPLY_EXTRAWORK_SUFFIX_URL;
    }

    public static String getApproveExtraworkUrl() {
        return API_URL + APPROVE_EXTRAWORK_SUFFIX_URL;
    }

    public static String getAttenDeleteUrl() {
        return API_URL + ATTEN_DELETE_SUFFIX_URL;
    }

    public static String getAttendenceObjListUrl() {
        return API_URL + ATTENDENCE_OBJECT_LIST_SUFFIX_URL;
    }

    public static String getAuthCacheUrl() {
        return API_URL + AUTH_CACHE_SUFFIX_URL;
    }

    public static String getCheckRetroUrl() {
        return API_URL + CHECK_RETROACTIVE_SUFFIX_URL;
    }

    public static String getClassActiveAddUrl() {
        return API_URL + CLASS_ACTIVE_ADD_SUFFIX_URL;
    }

    public static String getClassListUrl() {
        return API_URL + CLASS_LIST_SUFFIX_URL;
    }

    public static String getCourseScheduleUrl() {
        return API_URL + COURSE_SCHEDULE_SUFFIX_URL;
    }

    public static String getCrashMsgUrl() {
        return API_URL + CRASH_MESSAGE_SUFFIX_URL;
    }

    public static String getDeleteAlbumUrl() {
        return API_URL + DELETE_ALBUM_SUFFIX_URL;
    }

    public static String getExtrWrkDeleteUrl() {
        return API_URL + EXTRAWORK_DELETE_SUFFIX_URL;
    }

    public static String getGoodsListUrl() {
        return API_URL + GOODS_LIST_SUFFIX_URL;
    }

    /**
     * isAdmin selects between the admin and teacher filter menus; no parameters are added.
     */
    public static String getHomeSchoolFilter(boolean isAdmin) {
        String url;
        if (isAdmin)
            url = API_URL + HOME_SCHOOL_ADMIN_FILTER_SUFFIX_URL;
        else
            url = API_URL + HOME_SCHOOL_TEACHER_FILTER_SUFFIX_URL;
        return url;
    }

    public static String getJudgeLoginUrl() {
        return API_URL + JUDGE_LOGIN_SUFFIX_URL;
    }

    public static String getLeaveApplyChangeUrl() {
        return API_URL + CHANGE_LEAVE_APPLY_SUFFIX_URL;
    }

    public static String getLeaveReceiveUrl() {
        return API_URL + LEAVE_RECEIVE_SUFFIX_URL;
    }

    public static String getMissionReceiverListuUrl() {
        return API_URL + ADMIN_GET_MISSION_RECEIVER_SUFFIX_URL;
    }

    public static String getMyRemindUrl() {
        return API_URL + GET_MY_REMIND_SUFFIX_URL;
    }

    public static String getNewTeachSourcesFolderUrl() {
        return API_URL + NEW_TEACH_FILE_FOLDER_SUFFIX_URL;
    }

    public static String getPhotoAddUrl() {
        return API_URL + ADD_PHOTO_SUFFIX_URL;
    }

    public static String getPhotoDeleteUrl() {
        return API_URL + DELETE_PHOTO_SUFFIX_URL;
    }

    public static String getRepairGroupUrl() {
        return API_URL + ADD_REPAIR_SUFFIX_URL;
    }

    public static String getReplyContentUrl() {
        return API_URL + REPLY_CONTENT_SUFFIX_URL;
    }

    public static String getRetroactiveUrl() {
        return API_URL + RETROACTIVE_SUFFIX_URL;
    }

    public static String getRewardUrl() {
        return API_URL + REWARD_SUFFIX_URL;
    }

    public static String getSalarySuffixUrl() {
        return API_URL + SALARY_SEARCH_SUFFIX_URL;
    }

    public static String getScheduleExchangeAgreeUrl() {
        return API_URL + SCHEDULE_EXCHANGE_AGREE_SUFFIX_URL;
    }

    public static String getScheduleExchangeApplyUrl() {
        return API_URL + SCHEDULE_EXCHANGE_APPLY_SUFFIX_URL;
    }

    public static String getScheduleExchangeApproveUrl() {
        return API_URL + SCHEDULE_EXCHANGE_APPROVE_SUFFIX_URL;
    }

    public static String getScheduleTakeAdminUrl() {
        return API_URL + SCHEDULE_TAKE_ADMIN_LIST_URL;
    }

    public static String getScheduleTakeApplyUrl() {
        return API_URL + SCHEDULE_TAKE_APPLY_SUFFIX_URL;
    }

    /**
     * The only parameterless getter that adds a query string: ignore_mysql=T on the path shared
     * with getTelBookUrl.
     */
    public static String getScheduleTakeTeacherUrl() {
        return API_URL + SCHEDULE_TAKE_TEACHER_LIST_URL + "?ignore_mysql=T";
    }

    public static String getSchoolListUrl() {
        return API_URL + SCHOOL_LIST_SUFFIX_URL;
    }

    public static String getSuggestionOrOpinionUrl() {
        return API_URL + SUGGESTION_OR_OPINION_SUFFIX_URL;
    }

    public static String getTaskCheckUrl() {
        return API_URL + TASK_CHECK_SUFFIX_URL;
    }

    public static String getTeacherApproveUrl() {
        return API_URL + SCHEDULE_TAKE_TEACHER_APPROVE;
    }

    public static String getTeacherClassUrl() {
        return API_URL + TEACHER_HOME_ADD_SUFFIX_URL;
    }

    public static String getTeacherCompleteRepairUrl() {
        return API_URL + TEACHER_COMPLETE_REPAIR_SUFFIX_URL;
    }

    /**
     * Same path as getScheduleTakeTeacherUrl but without the ignore_mysql flag.
     */
    public static String getTelBookUrl() {
        return API_URL + TEL_BOOK_SUFFIX_URL;
    }

    public static String scheduleTakeDis() {
        return API_URL + SCHEDULE_TAKE_DIS;
    }

    /**
     * Shared by every builder that takes free text, so changes here affect login, leave, search
     * and password URLs alike.
     */
    private static String encodeParam(String value) {
        // String.valueOf turns null into "null", so encoding never receives null and never throws
        // NullPointerException.
        String text = String.valueOf(value);
        try {
            // Encodes as application/x-www-form-urlencoded, so "a b&c" becomes "a+b%26c" and
            // non-ASCII text becomes UTF-8 percent escapes.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If the charset were refused, the unencoded text is returned rather than failing the
            // whole URL build.
            return text;
        }
    }
}
