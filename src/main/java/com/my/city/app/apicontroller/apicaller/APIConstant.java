/*
 * Builds the absolute URL of each city server call by appending a fixed path to
 * UILApplication.BASE_URL, which is read on every call, so the result follows the current city.
 * Unlike WebServiceController.getBaseUrl, no slash or fallback is added here. BASE_URL must
 * already end with a slash: if it ends in /city/, getDatabaseCacheUrl gives /city/get_main. When
 * such a full URL is passed to a Retrofit @Url argument, as RAIReportAPICaller's methods take, it
 * replaces the client's base URL for that call.
 */
package com.my.city.app.apicontroller.apicaller;

import com.my.city.app.utils.UILApplication;

/** URLs of the city server's calls, all built on the base URL the token call returns. */
public class APIConstant {

    /**
     * Go by the path, not the name: this returns the get_main URL.
     */
    public static String getDatabaseCacheUrl() {
        return UILApplication.BASE_URL + "get_main";
    }

    /**
     * The start-up and user session calls run from here through getUpdateUserInfoAPI. Each call
     * returns a new string, so a string kept by a caller does not follow a later city change.
     */
    public static String getAllCitiesAPI() {
        return UILApplication.BASE_URL + "get_all_cities";
    }

    public static String getRegisterDeviceAPI() {
        return UILApplication.BASE_URL + "register_device";
    }

    public static String getUserLoginAPI() {
        return UILApplication.BASE_URL + "user_login";
    }

    public static String getUserLogoutAPI() {
        return UILApplication.BASE_URL + "user_logout";
    }

    public static String getRegisterAPI() {
        return UILApplication.BASE_URL + "user_register";
    }

    public static String getForgotPasswordAPI() {
        return UILApplication.BASE_URL + "forgot_password";
    }

    public static String getCreateSession() {
        return UILApplication.BASE_URL + "create_session";
    }

    public static String getUpdateUserInfoAPI() {
        return UILApplication.BASE_URL + "update_user_info";
    }

    public static String getNotificationAPI() {
        return UILApplication.BASE_URL + "get_notifications";
    }

    public static String getReportAndIssueAPI() {
        return UILApplication.BASE_URL + "report_an_issue";
    }

    public static String getRAICommentAPIUrl() {
        return UILApplication.BASE_URL + "add_issue_comment";
    }

    public static String getRAIMyReportListingAPI() {
        return UILApplication.BASE_URL + "get_my_issues";
    }

    /**
     * This method and getReportedIssueDetailAPI return different paths, get_issue_detail and
     * get_reported_issue_detail, so they are not interchangeable.
     */
    public static String getGetIssueDetailAPIUrl() {
        return UILApplication.BASE_URL + "get_issue_detail";
    }

    public static String getReportedIssueDetailAPI() {
        return UILApplication.BASE_URL + "get_reported_issue_detail";
    }

    public static String getReportedIssueListAPI() {
        return UILApplication.BASE_URL + "get_reported_issues";
    }

    /**
     * The map view has its own path, separate from the list path above, even though both cover
     * reported issues.
     */
    public static String getReportedIssueMapAPI() {
        return UILApplication.BASE_URL + "get_reported_issues_map";
    }

    public static String getRAIHistoryTimelineAPI() {
        return UILApplication.BASE_URL + "read_history_timeline";
    }

    public static String getSubmitRAIRatingAPI() {
        return UILApplication.BASE_URL + "submit_issue_rating";
    }

    public static String getNearestIssueAPI() {
        return UILApplication.BASE_URL + "search_nearest_issue";
    }

    public static String getCheckDuplicateIssueAPI() {
        return UILApplication.BASE_URL + "check_duplicate_issue";
    }

    public static String getRAIDeleteAPI() {
        return UILApplication.BASE_URL + "delete_issue";
    }

    /**
     * The RP calls run from here through getRPDeleteAPI. The list method's path is
     * get_rp_requests, whatever its name says.
     */
    public static String getRequestPatrolListAPI() {
        return UILApplication.BASE_URL + "get_rp_requests";
    }

    public static String getRPDetailAPI() {
        return UILApplication.BASE_URL + "get_rp_detail";
    }

    public static String getRPNoteHistoryAPI() {
        return UILApplication.BASE_URL + "get_rp_note_history";
    }

    public static String getRPSubmitRequestAPI() {
        return UILApplication.BASE_URL + "submit_rp_request";
    }

    public static String getRPDeleteAPI() {
        return UILApplication.BASE_URL + "delete_rp_request";
    }

    /**
     * The opinion calls follow. getCommentOpinionAPI returns get_opinion_comments, while
     * getCommentONPAPI, despite its ONP name, returns add_opinion_comment.
     */
    public static String getOpinionListAPI() {
        return UILApplication.BASE_URL + "get_opinions";
    }

    public static String getSubmitOpinionAPI() {
        return UILApplication.BASE_URL + "submit_opinion";
    }

    public static String getCommentOpinionAPI() {
        return UILApplication.BASE_URL + "get_opinion_comments";
    }

    public static String getCommentONPAPI() {
        return UILApplication.BASE_URL + "add_opinion_comment";
    }

    public static String getOpinionLikeAPI() {
        return UILApplication.BASE_URL + "like_opinion";
    }

    /**
     * The ONP request paths, get_onp_my_requests and submit_onp_request, stay apart from the
     * opinion paths above.
     */
    public static String getOnpMyRequestAPI() {
        return UILApplication.BASE_URL + "get_onp_my_requests";
    }

    public static String getOnpSubmitAPI() {
        return UILApplication.BASE_URL + "submit_onp_request";
    }

    /**
     * Material list, detail and suggested-name paths; the list call's form fields can come from
     * WebServiceController.createMaterialListRequestBody.
     */
    public static String getMaterialListAPI() {
        return UILApplication.BASE_URL + "get_material_list";
    }

    public static String getMaterialDetailAPI() {
        return UILApplication.BASE_URL + "get_material_detail";
    }

    public static String getSubmitMaterialSuggestedNameAPI() {
        return UILApplication.BASE_URL + "submit_material_suggested_name";
    }

    public static String getBuzzCheckInURL() {
        return UILApplication.BASE_URL + "buzz_check_in";
    }

    public static String getSubmitBuzzFeedbackUrl() {
        return UILApplication.BASE_URL + "submit_buzz_feedback";
    }

    /**
     * The waste calendar calls run from here through getSaveWasteNotificationAPI, covering
     * settings, address events, zones and the saving of an address or notification.
     */
    public static String getWasteSettingAPI() {
        return UILApplication.BASE_URL + "get_waste_settings";
    }

    public static String getWasteEventAPI() {
        return UILApplication.BASE_URL + "get_waste_address_events";
    }

    public static String geteWasteAddressZonesAPI() {
        return UILApplication.BASE_URL + "get_waste_address_zones";
    }

    public static String getSaveWasteAddressAPI() {
        return UILApplication.BASE_URL + "save_waste_address";
    }

    public static String getSaveWasteNotificationAPI() {
        return UILApplication.BASE_URL + "save_waste_notification";
    }

    /**
     * The account calls run from here through getDeleteInsiteUserAccountAPI; remove_user_account,
     * delete_user_account and delete_insite_user_account are three distinct paths.
     */
    public static String getAccountUserAPI() {
        return UILApplication.BASE_URL + "get_account_user";
    }

    public static String getUserAccountListAPI() {
        return UILApplication.BASE_URL + "get_user_accounts";
    }

    public static String getSubmitAccountAPI() {
        return UILApplication.BASE_URL + "submit_account";
    }

    public static String getRemoveUserAccountAPI() {
        return UILApplication.BASE_URL + "remove_user_account";
    }

    public static String getDeleteUserAccountAPI() {
        return UILApplication.BASE_URL + "delete_user_account";
    }

    public static String getDeleteInsiteUserAccountAPI() {
        return UILApplication.BASE_URL + "delete_insite_user_account";
    }

    /**
     * The UB calls follow, from questions and services through account detail, notification info
     * and the bill PDF.
     */
    public static String getUBQuestionsAPI() {
        return UILApplication.BASE_URL + "get_ub_questions";
    }

    public static String getUBServicesAPI() {
        return UILApplication.BASE_URL + "get_ub_services";
    }

    public static String getRegisterExistingUBAccountAPI() {
        return UILApplication.BASE_URL + "register_existing_ub_account";
    }

    public static String getApiGetUBAccountDetail() {
        return UILApplication.BASE_URL + "get_ub_account_detail";
    }

    public static String getUBNotificationInfoAPI() {
        return UILApplication.BASE_URL + "get_ub_notification_info";
    }

    public static String getEditUBNotificationInfoAPI() {
        return UILApplication.BASE_URL + "edit_ub_notification_info";
    }

    public static String getBillPdfAPI() {
        return UILApplication.BASE_URL + "get_bill_pdf";
    }

    /**
     * The service request types and submission calls sit apart from the UB group above.
     */
    public static String getServiceRequestTypesAPI() {
        return UILApplication.BASE_URL + "get_service_request_types";
    }

    public static String getSubmitServiceRequestAPI() {
        return UILApplication.BASE_URL + "submit_service_request";
    }

    /**
     * The payment calls run from here through getDeleteAutoPayAPI: payment methods, their URL, the
     * amount calculation and the autopay reads and changes.
     */
    public static String getPaymentMethodsAPI() {
        return UILApplication.BASE_URL + "get_payment_methods";
    }

    public static String getPaymentMethodUrlAPI() {
        return UILApplication.BASE_URL + "get_payment_method_url";
    }

    public static String getCalculatePaymentAPI() {
        return UILApplication.BASE_URL + "calculate_payment";
    }

    public static String getApiGetAutoPayInfoAPI() {
        return UILApplication.BASE_URL + "get_autopay_info";
    }

    public static String getRegisterAutoPayAPI() {
        return UILApplication.BASE_URL + "register_autopay";
    }

    public static String getEditAutoPayAPI() {
        return UILApplication.BASE_URL + "edit_autopay";
    }

    public static String getDeleteAutoPayAPI() {
        return UILApplication.BASE_URL + "delete_autopay";
    }

    /**
     * The incode calls run from here to the end: site settings, payment processing and two
     * consumption chart paths.
     */
    public static String getIncodeSiteSetting() {
        return UILApplication.BASE_URL + "get_incode_site_settings";
    }

    public static String getIncodePaymentProcessAPI() {
        return UILApplication.BASE_URL + "incode_payment_process";
    }

    public static String getIncodeChartConsumptionInfo() {
        return UILApplication.BASE_URL + "get_incode_chart_consumption_info";
    }

    public static String getIncodeNormalChartConsumptionInfo() {
        return UILApplication.BASE_URL + "get_incode_normal_chart_consumption_info";
    }
}
