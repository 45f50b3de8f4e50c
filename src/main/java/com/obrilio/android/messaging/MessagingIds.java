/*
 * Mirrors view and menu-item ids from the generated R.id class as MessagingIds fields with
 * matching names, so other code can refer to ids through this class. No value is computed: each
 * initializer reads one R.id entry, and declaration order has no effect on any value. When R's
 * fields are compile-time constants, these copies are constants too and javac inlines them into
 * callers. When R belongs to a library module, whose fields are not final, these become ordinary
 * static fields set on class load, and they cannot be used as switch case labels.
 */
package com.obrilio.android.messaging;

public final class MessagingIds {
	/**
	 * Each right-hand name must match an android:id declared in resource XML exactly, so removing
	 * or renaming that id breaks compilation of this line rather than failing at runtime. The
	 * left-hand name can be changed on its own, but every caller refers to it.
	 */
	public static final int titlebar = R.id.titlebar;
	public static final int btnHome = R.id.btnHome;
	public static final int tvTitle = R.id.tvTitle;
	public static final int imageView1 = R.id.imageView1;
	public static final int tvUnread = R.id.tvUnread;
	public static final int tvDriver = R.id.tvDriver;
	public static final int logobar = R.id.logobar;
	public static final int imageView2 = R.id.imageView2;
	public static final int linearLayout2 = R.id.linearLayout2;
	public static final int txt_dialog_title = R.id.txt_dialog_title;
	public static final int dialog_lst_view = R.id.dialog_lst_view;
	public static final int linearLayout1 = R.id.linearLayout1;
	public static final int txtAlertText = R.id.txtAlertText;
	public static final int txt_contact_name = R.id.txt_contact_name;
	public static final int txt_button_close = R.id.txt_button_close;
	public static final int txt_number = R.id.txt_number;
	public static final int img_btn_left = R.id.img_btn_left;
	public static final int img_btn_center = R.id.img_btn_center;
	public static final int img_btn_right = R.id.img_btn_right;
	public static final int ivAttach = R.id.ivAttach;
	public static final int tvAtachName = R.id.tvAtachName;
	public static final int btnNumber = R.id.btnNumber;
	public static final int tvMessage = R.id.tvMessage;
	public static final int imgItemIcon = R.id.imgItemIcon;
	public static final int txtItemName = R.id.txtItemName;
	public static final int imgStatusIcon = R.id.imgStatusIcon;
	public static final int lblCheckView = R.id.lblCheckView;
	public static final int flag_check_row = R.id.flag_check_row;
	public static final int progressBar1 = R.id.progressBar1;
	public static final int dialogLayout = R.id.dialogLayout;
	public static final int layout_dialog_content = R.id.layout_dialog_content;
	public static final int messageLayout = R.id.messageLayout;
	public static final int tvDateTime = R.id.tvDateTime;
	public static final int tvSubject = R.id.tvSubject;
	public static final int imgPriority = R.id.imgPriority;
	public static final int ivRead = R.id.ivRead;
	public static final int tvStatus = R.id.tvStatus;
	public static final int linMsg = R.id.linMsg;
	public static final int search_src_text = R.id.search_src_text;
	public static final int btnResetSearch = R.id.btnResetSearch;
	public static final int linAttachments = R.id.linAttachments;
	public static final int ivPriority = R.id.ivPriority;
	public static final int tvBody = R.id.tvBody;
	public static final int layCell = R.id.layCell;
	/**
	 * Resource names are case-sensitive, so R.id.Listview exists only because the XML declares
	 * that exact spelling; Listview and a lowercase listview would be two different ids.
	 */
	public static final int Listview = R.id.Listview;
	public static final int lstContentData = R.id.lstContentData;
	public static final int custom_bar = R.id.custom_bar;
	public static final int btn_scroll_up = R.id.btn_scroll_up;
	public static final int img_slider = R.id.img_slider;
	public static final int scroll_track = R.id.scroll_track;
	public static final int btn_scroll_down = R.id.btn_scroll_down;
	public static final int pagelayout = R.id.pagelayout;
	public static final int btn_prev_page = R.id.btn_prev_page;
	public static final int page_nr_layout = R.id.page_nr_layout;
	public static final int btn_next_page = R.id.btn_next_page;
	/**
	 * progressBar and progressBar1 are two distinct ids, and findViewById returns null for
	 * whichever of them the inflated layout does not declare.
	 */
	public static final int progressBar = R.id.progressBar;
	public static final int progressMessage = R.id.progressMessage;
	public static final int edt_no_msg = R.id.edt_no_msg;
	public static final int tableLayout1 = R.id.tableLayout1;
	public static final int tvCreated = R.id.tvCreated;
	public static final int textView3 = R.id.textView3;
	public static final int tableRow1 = R.id.tableRow1;
	public static final int tvFromLabel = R.id.tvFromLabel;
	public static final int tvFrom = R.id.tvFrom;
	public static final int tableRow2 = R.id.tableRow2;
	public static final int textView1 = R.id.textView1;
	public static final int tableRow3 = R.id.tableRow3;
	public static final int btnAttachments = R.id.btnAttachments;
	public static final int btnNavigation = R.id.btnNavigation;
	public static final int btnReply = R.id.btnReply;
	public static final int tvDestination = R.id.tvDestination;
	public static final int subjectLayout = R.id.subjectLayout;
	/**
	 * TableRow01 and TableRow02 are ids separate from tableRow1 to tableRow3; the different case
	 * and numbering give each name its own generated value.
	 */
	public static final int TableRow01 = R.id.TableRow01;
	public static final int TableRow02 = R.id.TableRow02;
	public static final int tvSent = R.id.tvSent;
	public static final int tvTotalChildren = R.id.tvTotalChildren;
	public static final int linMessageMain = R.id.linMessageMain;
	public static final int scrollMessageMain = R.id.scrollMessageMain;
	public static final int linActionBar = R.id.linActionBar;
	public static final int edtMessageField = R.id.edtMessageField;
	public static final int contentLayout = R.id.contentLayout;
	public static final int senderName = R.id.senderName;
	public static final int btnDeleteAll = R.id.btnDeleteAll;
	public static final int btnCancel = R.id.btnCancel;
	public static final int destination_bar = R.id.destination_bar;
	public static final int add_destination_button = R.id.add_destination_button;
	public static final int remove_destination_button = R.id.remove_destination_button;
	public static final int destination_detail_bar = R.id.destination_detail_bar;
	public static final int add_destination_detail_button = R.id.add_destination_detail_button;
	public static final int remove_destination_detail_button = R.id.remove_destination_detail_button;
	public static final int main_settings_bar = R.id.main_settings_bar;
	public static final int btnSave = R.id.btnSave;
	public static final int animator = R.id.animator;
	public static final int destination_spinner = R.id.destination_spinner;
	/**
	 * menu_clear, menu_replace and menu_view here are R.id values, while the MessagingStrings
	 * fields named menu_replace and menu_view are R.string values. aapt gives each resource type
	 * its own range, so same-named fields from the two classes differ and cannot stand in for each
	 * other.
	 */
	public static final int menu_clear = R.id.menu_clear;
	public static final int menu_replace = R.id.menu_replace;
	public static final int menu_view = R.id.menu_view;
	public static final int view = R.id.view;
	/**
	 * delete here is an id and differs from MessagingStrings.delete, which identifies a string, so
	 * this value is not a string resource id.
	 */
	public static final int delete = R.id.delete;
	public static final int layout_buttons = R.id.layout_buttons;
	public static final int linContentAction = R.id.linContentAction;
	public static final int tvUploadStatus = R.id.tvUploadStatus;
	public static final int btnWriteMsg = R.id.btnWriteMsg;
	public static final int pbItemProgress = R.id.pbItemProgress;
	public static final int btnDown = R.id.btnDown;
	public static final int btnUp = R.id.btnUp;
	public static final int togglePrio = R.id.togglePrio;
	public static final int toggleConfirm = R.id.toggleConfirm;
	public static final int btnSend = R.id.btnSend;
	public static final int btnAttachment = R.id.btnAttachment;
	public static final int TextView01 = R.id.TextView01;
	public static final int btnDelete = R.id.btnDelete;
	/**
	 * scrollMessageThread and scrollMessageMain are separate ids, so a lookup of one will not find
	 * a view that declares only the other.
	 */
	public static final int scrollMessageThread = R.id.scrollMessageThread;
	public static final int subjectView = R.id.subjectView;
}
