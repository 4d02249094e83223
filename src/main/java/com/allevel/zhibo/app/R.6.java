package com.allevel.zhibo.app;

// String, style and styleable resource ids. Each styleable int array holds attribute ids, and the
// int constants named after an array are indexes into it.
public final class R {

    public static final class string {
        public static final int user_name = 0x7f09006b;
        public static final int video=0x7f09002b;
        public static final int voice = 0x7f090043;
        public static final int yangshengqi = 0x7f090046;
        public static final int you_are_group = 0x7f09009c;
        public static final int title_activity_quick_look=0x7f09014d;
        public static final int title_activity_save_see_phone=0x7f090188;
        public static final int title_activity_user_messagectivity=0x7f090189;
        public static final int title_activity_welcome=0x7f090185;
        public static final int title_activity_supplier__notice_administration=0x7f09017e;
        public static final int title_activity_update_notice=0x7f09019a;
        public static final int title_activity_supplier__reimbursement=0x7f0901a2;
        public static final int title_activity_supplier__repairs=0x7f0901a1;
        public static final int title_activity_supplier__shenpi=0x7f0901a0;
        public static final int title_activity_supplier__home_activity2=0x7f09019f;
        public static final int title_activity_supplier__see__sendnotice=0x7f0901ac;
        public static final int title_activity_select_contacts=0x7f0901ae;
        public static final int title_activity_supplier_select_station=0x7f0901ad;
        public static final int title_activity_supplier_select_firm=0x7f090164;
        public static final int title_activity_supplier_addcontacts=0x7f090161;
        public static final int title_activity_supplier_baoxiaoshenpi=0x7f09015f;
        public static final int title_activity_supplier_gonggao_seeread=0x7f090160;
        public static final int title_activity_supplier_home=0x7f090140;
        public static final int title_activity_supplier_search_baoxiao=0x7f090179;
        public static final int title_activity_supplier_search_weixiudan=0x7f090177;
        public static final int title_activity_test=0x7f090141;
        public static final int title_activity_supplier__function__introduce=0x7f09018c;
        public static final int title_activity_supplier__see__function_introduce=0x7f090192;
        public static final int unable_to_connect = 0x7f090074;

        public static final int unable_to_get_loaction = 0x7f09008f;

        public static final int user_card = 0x7f09000e;

        public static final int voice_prefix = 0x7f09002d;

        public static final int voice_call = 0x7f09002e;

        public static final int toast_no_support = 0x7f09011e;

        public static final int toast_nick_not_isnull = 0x7f090122;

        public static final int toast_updatenick_fail = 0x7f090127;

        public static final int toast_updatenick_success = 0x7f090126;

        public static final int toast_updatephoto_success = 0x7f090128;

        public static final int toast_updatephoto_fail = 0x7f090129;

        public static final int title_user_profile = 0x7f090119;

        public static final int update_contact_list = 0x7f090102;

        public static final int update_black_list = 0x7f090103;

        public static final int update_groups = 0x7f090104;

        public static final int update_contact_list_failed = 0x7f090105;

        public static final int update_black_list_failed = 0x7f090106;

        public static final int update_groups_failed = 0x7f090107;

        public static final int updated_at = 0x7f09016b;

        public static final int updated_just_now = 0x7f09016c;

        public static final int xlistview_header_hint_normal = 0x7f09016e;

        public static final int xlistview_header_hint_ready = 0x7f09016f;

        public static final int xlistview_header_hint_loading = 0x7f090170;

        public static final int xlistview_header_last_time = 0x7f090171;

        public static final int xlistview_footer_hint_normal = 0x7f090172;

        public static final int xlistview_footer_hint_ready = 0x7f090173;

    }

    public static final class style {
        public static final int AppTheme = 0x7f0a0000;

        public static final int chat_content_date_style = 0x7f0a0001;

        public static final int chat_text_date_style = 0x7f0a0003;

        public static final int chat_text_name_style = 0x7f0a0002;
        public static final int AnimFade=0x7f0a0004;
        public static final int AnimFade2=0x7f0a0005;
        public static final int AnimBottom=0x7f0a0006;
        public static final int AnimTop=0x7f0a0007;
        public static final int AnimTop2=0x7f0a0008;
        public static final int AnimHead=0x7f0a0009;
        public static final int Anim_style=0x7f0a000a;
        public static final int Anim_style2=0x7f0a000b;
        public static final int horizontal_slide=0x7f0a000c;
        public static final int nornal_style=0x7f0a000d;
        public static final int MyDialogStyle=0x7f0a000e;
        public static final int MyAlertDialog=0x7f0a000f;
        public static final int MyDialogStyleBottom=0x7f0a0010;
        public static final int MyDialogStyleTop=0x7f0a0011;
        public static final int HeadScale=0x7f0a0012;
        public static final int devide_line_eee=0x7f0a0013;
        public static final int bottom_line_edit_text_style=0x7f0a0014;
        public static final int AppBaseTheme=0x7f0a0015;
        public static final int MyProgressDialogStyle=0x7f0a0016;
        public static final int MyRatingBar=0x7f0a0017;
        public static final int SwitchButtonMI=0x7f0a0018;


        }

    public static final class styleable {
        public static final int[] animation = new int[] {
            0x7f010000,
            0x7f010001
        };
        public static final int animation_sleep_time = 0x00000000;

        public static final int animation_images = 0x00000001;

        public static final int[] Shade = new int[] {
            0x7f010002,
            0x7f010003,
            0x7f010004,
            0x7f010005
        };
        public static final int Shade_text = 0x00000000;

        public static final int Shade_text_color = 0x00000001;

        public static final int Shade_shade_color = 0x00000002;

        public static final int Shade_text_size = 0x00000003;

        public static final int[] EaseConversationList = new int[] {
            0x7f01000a,
            0x7f01000b,
            0x7f01000c,
            0x7f01000d,
            0x7f01000e,
            0x7f01000f
        };
        public static final int EaseConversationList_cvsListPrimaryTextColor = 0x00000000;

        public static final int EaseConversationList_cvsListSecondaryTextColor = 0x00000001;

        public static final int EaseConversationList_cvsListTimeTextColor = 0x00000002;

        public static final int EaseConversationList_cvsListPrimaryTextSize = 0x00000003;

        public static final int EaseConversationList_cvsListSecondaryTextSize = 0x00000004;

        public static final int EaseConversationList_cvsListTimeTextSize = 0x00000005;

        public static final int[] EaseChatMessageList = new int[] {
            0x7f010006,
            0x7f010007,
            0x7f010008,
            0x7f010009
        };
        public static final int EaseChatMessageList_msgListMyBubbleBackground = 0x00000000;

        public static final int EaseChatMessageList_msgListOtherBubbleBackground = 0x00000001;

        public static final int EaseChatMessageList_msgListShowUserAvatar = 0x00000002;

        public static final int EaseChatMessageList_msgListShowUserNick = 0x00000003;

        public static final int[] EaseEmojiconMenu = new int[] {
            0x7f010015,
            0x7f010016
        };
        public static final int EaseEmojiconMenu_bigEmojiconRows = 0x00000000;

        public static final int EaseEmojiconMenu_emojiconColumns = 0x00000001;

        public static final int[] EaseTitleBar = new int[] {
            0x7f010018,
            0x7f010019,
            0x7f01001a,
            0x7f01001b
        };
        public static final int EaseTitleBar_titleBarTitle = 0x00000000;

        public static final int EaseTitleBar_titleBarLeftImage = 0x00000001;

        public static final int EaseTitleBar_titleBarRightImage = 0x00000002;

        public static final int EaseTitleBar_titleBarBackground = 0x00000003;

        public static final int[] EaseChatExtendMenu = new int[] {
            0x7f010017
        };
        public static final int EaseChatExtendMenu_numColumns = 0x00000000;

        public static final int[] EaseContactList = new int[] {
            0x7f010010,
            0x7f010011,
            0x7f010012,
            0x7f010013,
            0x7f010014
        };
        public static final int EaseContactList_ctsListPrimaryTextColor = 0x00000000;

        public static final int EaseContactList_ctsListPrimaryTextSize = 0x00000001;

        public static final int EaseContactList_ctsListShowSiderBar = 0x00000002;

        public static final int EaseContactList_ctsListInitialLetterBg = 0x00000003;

        public static final int EaseContactList_ctsListInitialLetterColor = 0x00000004;

        public static final int[] EaseSwitchButton = new int[] {
            0x7f01001c,
            0x7f01001d,
            0x7f01001e
        };
        public static final int EaseSwitchButton_switchOpenImage = 0x00000000;

        public static final int EaseSwitchButton_switchCloseImage = 0x00000001;

        public static final int EaseSwitchButton_switchStatus = 0x00000002;

        public static final int[] SwitchButton = new int[] {
            0x7f010021,
            0x7f010022,
            0x7f010023,
            0x7f010024,
            0x7f010025,
            0x7f010026,
            0x7f010027,
            0x7f010028,
            0x7f010029,
            0x7f01002a,
            0x7f01002b,
            0x7f01002c,
            0x7f01002d,
            0x7f01002e,
            0x7f01002f,
            0x7f010030,
            0x7f010031
        };
        public static final int SwitchButton_kswThumbMarginTop = 0x00000003;

        public static final int SwitchButton_kswThumbMarginBottom = 0x00000004;

        public static final int SwitchButton_kswThumbMarginLeft = 0x00000005;

        public static final int SwitchButton_kswThumbMarginRight = 0x00000006;

        public static final int SwitchButton_kswThumbWidth = 0x00000007;

        public static final int SwitchButton_kswThumbHeight = 0x00000008;

        public static final int SwitchButton_kswThumbDrawable = 0x00000000;

        public static final int SwitchButton_kswThumbColor = 0x00000001;

        public static final int SwitchButton_kswThumbMargin = 0x00000002;

        public static final int SwitchButton_kswThumbRadius = 0x00000009;

        public static final int SwitchButton_kswBackRadius = 0x0000000a;

        public static final int SwitchButton_kswBackDrawable = 0x0000000b;

        public static final int SwitchButton_kswBackColor = 0x0000000c;

        public static final int SwitchButton_kswFadeBack = 0x0000000d;

        public static final int SwitchButton_kswBackMeasureRatio = 0x0000000e;

        public static final int SwitchButton_kswAnimationDuration = 0x0000000f;

        public static final int SwitchButton_kswTintColor = 0x00000010;

        public static final int[] CircleImageView = new int[] {
            0x7f01001f,
            0x7f010020
        };
        public static final int CircleImageView_border_width = 0x00000000;

        public static final int CircleImageView_border_color = 0x00000001;

    };
}
