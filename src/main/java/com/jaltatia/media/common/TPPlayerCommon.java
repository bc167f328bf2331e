/*
 * Holds the shared integer constants that the player's modules use as message codes, parameter
 * ids, bit flags, mode values and error codes; it declares no methods and no state, only static
 * final ints. Plain message codes stay below TPPLAYER_MSG_COMMON_MAX (1<<6 = 64). Composite codes
 * pack a receiver, a sender and a sub-module into their upper bits, and the three
 * TPPLAYER_MSG_MASK values extract those fields again. Flag groups such as tracks, receivers and
 * media-info fields give each value its own bit, so several combine with OR. Error codes are zero
 * for success and negative otherwise, all above TPPLAYER_EC_COMMON_MAX.
 */
package com.jaltatia.media.common;

/**
 * Declared abstract with no abstract members, so it cannot be instantiated and serves only as a
 * holder; a subclass sees every constant by its simple name, and other code reads them as
 * TPPlayerCommon.NAME.
 */
public abstract class TPPlayerCommon {
    /*play state message ,use for get message loop*/
    public final static int TPPLAYER_MSG_UNDET                 = 0x00000000;
    /**
     * Plain message codes run from 0x00 to 0x25 and are not declared in numeric order (0x0E comes
     * before 0x0D, 0x1F before 0x1E, and 0x12 to 0x14 are not used here), so scan the whole list
     * before picking a new value; each one stays below TPPLAYER_MSG_COMMON_MAX, 64.
     */
    public final static int TPPLAYER_MSG_SET_URI               = 0x00000001;
    public final static int TPPLAYER_MSG_SET_PLAYMODE          = 0x00000002;
    public final static int TPPLAYER_MSG_PLAY                  = 0x00000003;
    public final static int TPPLAYER_MSG_STOP                  = 0x00000004;
    public final static int TPPLAYER_MSG_PAUSE                 = 0x00000005;
    public final static int TPPLAYER_MSG_SET_SPEED             = 0x00000006;
    public final static int TPPLAYER_MSG_SET_AUTH              = 0x00000007;
    public final static int TPPLAYER_MSG_SET_DATASOURCE        = 0x00000008;
    public final static int TPPLAYER_MSG_SET_DATAOUT           = 0x00000009;
    public final static int TPPLAYER_MSG_SET_DECODER           = 0x0000000A;
    public final static int TPPLAYER_MSG_TRICK_TO_PLAY         = 0x0000000B;
    public final static int TPPLAYER_MSG_GET_STATUS            = 0x0000000c;
    public final static int TPPLAYER_MSG_MEDIA_INFO            = 0x0000000E;
    public final static int TPPLAYER_MSG_STATUS                = 0x0000000D;
    public final static int TPPLAYER_MSG_PROGRAM_INFO          = 0x0000000F;
    public final static int TPPLAYER_MSG_EXTRA_INFO            = 0x00000010;
    public final static int TPPLAYER_MSG_FLUSH                 = 0x00000011;
    public final static int TPPLAYER_MSG_MEDIA_INFO_FROM_DEC          = 0x00000015;
    public final static int TPPLAYER_MSG_FRAMEQUEUE_CHANGE     = 0x0000001f;
    public final static int TPPLAYER_MSG_PROGRESS_INFO         = 0x0000001e;
    public final static int TPPLAYER_MSG_QUERY_MEDIAINFO       = 0x0000001d;
    public final static int TPPLAYER_MSG_CONFIG_ENCODER        = 0x0000001c;
    public final static int TPPLAYER_MSG_SET_RENDERMODE        = 0x0000001b;
    public final static int TPPLAYER_MSG_CHANGE_CHANNEL        = 0x00000019;
    public final static int TPPLAYER_MSG_SYNC_INFO             = 0x0000001a;
    public static final int TPPLAYER_MSG_SET_END_TIME = 0x00000016;
    public final static int TPPLAYER_MSG_SET_ENCODER           = 0x00000017;
    public final static int TPPLAYER_MSG_SET_PLAYBACK_INFO     = 0x00000018;
    public final static int TPPLAYER_MSG_SET_DISPLAY_INFO      = 0x00000025;
    public static final int TPPLAYER_MSG_SPEED_INFO            = 0x00000020;
    public static final int TPPLAYER_MSG_CONFIG_DISPLAY        = 0x00000022;
    public static final int TPPLAYER_MSG_SET_REPEAT_MODE       = 0x00000021;
    public static final int TPPLAYER_MSG_START_DATAOUT         = 0x00000023;
    public static final int TPPLAYER_MSG_STOP_DATAOUT          = 0x00000024;


    /*
    *
    * msg code for common
    * */
    public final static int TPPLAYER_MSG_COMMON_MAX            = (0x01<<6);


    /*
    * define sender status
    * */
    public static final int TPPLAYER_MSG_SUB_MODULE_DATASOURCE = (0x01);
    public static final int TPPLAYER_MSG_SUB_RENDERCOMPONENT   = (0x02);

    // msg with receiver ,sender,message.what , must by unique
    public static final int TPPLAYER_MSG_SET_PREPROC           = (0x800E0045);

    /**
     * Read through the masks below, 0x040E0043 has receiver byte 0x04, sender bits 0x000E0000 and
     * sub-module bits 0, and its low bits 0x43 = 67 lie above TPPLAYER_MSG_COMMON_MAX, as do 0x42,
     * 0x44, 0x45 and 0x46 in the nearby composite codes, so none can equal a plain code.
     * TPPLAYER_MSG_SET_PREPROC, 0x800E0045, has receiver byte 0x80, which sets the sign bit, so
     * that int is negative.
     */
    public static  final int TPPLAYER_MSG_CAPTURE_IMAGE        = (0x040E0043);
    public static  final int TPPLAYER_MSG_SET_POSTPROC         = (0x040E0046);
    /**
     * This code has receiver byte 0x40 and sender bits 0x00060000, unlike the 0x000E0000 shared by
     * the other composite codes.
     */
    public static final int TPPLAYER_MSG_IMAGE_AVAILABLE       = (0x40060044);
    public static final int TPPLAYER_MSG_CONFIG_AUDIO          = (0x040E0042);


    /*音频数据的大小*/
    public final static int TPPLAYER_ENCODER_AUDIO_SIZE_PER_FRAME = 1024;

    /**
     * Each mask is ANDed with a composite code to isolate one field: receiver is the top byte
     * (bits 24 to 31), sub-module bits 20 to 23 and sender bits 17 to 19; for 0x040E0043 the
     * results are 0x04000000, 0 and 0x000E0000. Bit 16 is in no mask, and the result stays
     * shifted. For a code with the top bit set, such as 0x800E0045, use >>> 24 to get 0x80 = 128,
     * since >> 24 sign-extends to -128.
     */
    public static final int TPPLAYER_MSG_MASK_RECEIVER         = 0xff000000;
    public static final int TPPLAYER_MSG_MASK_SENDER           = 0x000e0000;
    public static final int TPPLAYER_MSG_MASK_SUB_MODULE       = 0x00f00000;


    public final static int TPPLAYER_PROCESS_PRE     = 0;
    public final static int TPPLAYER_PROCESS_POST    = 1;
    public final static int TPPLAYER_SNAPSHOT_PROCESS_IN_RE = 0;
    public static final int TPPLAYER_SNAPSHOT_PROCESS_IN_RC = 1;

    /**
     * Format values 0 to 4 fit in bits 0 to 2, and TPPLAYER_FORMAT_WITH_BACKUP = 8 sets bit 3
     * alone, which none of them use.
     */
    public final static int TPPLAYER_FORMAT_UNDET   = 0;
    public final static int TPPLAYER_FORMAT_MPEGTS  = 1;
    public final static int TPPLAYER_FORMAT_MP4     = 2;
    public final static int TPPLAYER_FORMAT_ES      = 3;
    public final static int TPPLAYER_FORMAT_ALAW    = 4;
    public final static int TPPLAYER_FORMAT_WITH_BACKUP =8;


    public final static int TPPLAYER_PARAM_PLAYMODE_NONE                = 0;
    public final static int TPPLAYER_PARAM_PLAYMODE_PREVIEW             = 1;
    public final static int TPPLAYER_PARAM_PLAYMODE_PLAYBACK            = 2;


    /**
     * Track kinds are single bits, so a set of tracks is their OR: video plus audio is 1|2 = 3,
     * and (mask & TPPLAYER_TRACK_TEXT) != 0 tests for text.
     */
    public final static int TPPLAYER_TRACK_VIDEO   = (1 << 0);
    public final static int TPPLAYER_TRACK_AUDIO   = (1 << 1);
    public final static int TPPLAYER_TRACK_TEXT    = (1 << 2);

    /**
     * Time unit 0 means positions are in milliseconds and 1 means a percentage, so the same
     * number, say 50, reads as 50 ms under one and 50 percent under the other.
     */
    public final static int TPPLAYER_PARAM_TIMEUNIT_MILLISECOND          = 0;
    public final static int TPPLAYER_PARAM_TIMEUNIT_PERCENTAGE           = 1;


    /**
     * Render modes 0 to 5 are sequential values, not bits, so an int holding one of them names a
     * single mode.
     */
    public final static int TPPLAYER_PARAM_RENDERMODE_IDLE               = 0;
    public final static int TPPLAYER_PARAM_RENDERMODE_PLAY               = 1;
    public final static int TPPLAYER_PARAM_RENDERMODE_PAUSE              = 2;
    public final static int TPPLAYER_PARAM_RENDERMODE_SKIP               = 3;

    public final static int TPPLAYER_PARAM_RENDERMODE_STOP               = 4;
    public final static int TPPLAYER_PARAM_RENDERMODE_STOP_UTIL_FINISH   = 5;

    public final static int TPPLAYER_PARAM_ACTION_SEEK               =1;

    public final static int TPPLAYER_PARAM_SKIP_DISABLE              = 1;
    public final static int TPPLAYER_PARAM_SKIP_ENABLE               = 2;
    public final static int TPPLAYER_PARAM_STOP_IMMEDIATELY               = 0;
    public final static int TPPLAYER_PARAM_STOP_UNTILFINISHED             = 1;

    /**
     * Sender ids are sequential 1 to 8, not bits, so OR-ing two of them aliases a third: 1|2 = 3 =
     * TPPLAYER_PARAM_SENDER_RENDER.
     */
    public final static int TPPLAYER_PARAM_SENDER_DATA             = 1;
    public final static int TPPLAYER_PARAM_SENDER_DATAOUT          = 2;
    public final static int TPPLAYER_PARAM_SENDER_RENDER           = 3;
    public final static int TPPLAYER_PARAM_SENDER_DEMUX            = 4;
    public final static int TPPLAYER_PARAM_SENDER_DEMUX4DATAOUT    = 5;
    public final static int TPPLAYER_PARAM_SENDER_MUX              = 6;
    public final static int TPPLAYER_PARAM_SENDER_UI               = 7;
    public final static int TPPLAYER_PARAM_SENDER_ENC              = 8;

    /**
     * Receiver ids are powers of two from 1 to 128, so any set of them fits in one byte and can be
     * ORed, e.g. RENDER|UI = 4|64 = 68; this differs from the sender ids above, whose same names
     * carry sequential values.
     */
    public final static int TPPLAYER_PARAM_RECEIVER_DATA           = 1;
    public final static int TPPLAYER_PARAM_RECEIVER_DATAOUT        = 2;
    public final static int TPPLAYER_PARAM_RECEIVER_RENDER         = 4;
    public final static int TPPLAYER_PARAM_RECEIVER_DEMUX          = 8;
    public final static int TPPLAYER_PARAM_RECEIVER_DEMUX4DATAOUT  = 16;
    public final static int TPPLAYER_PARAM_RECEIVER_MUX            = 32;
    public final static int TPPLAYER_PARAM_RECEIVER_UI             = 64;
    public final static int TPPLAYER_PARAM_RECEIVER_ENC            = 128;


    /**
     * Media-info fields take bits 0 to 7, so all eight together give 0xFF, and a subset such as
     * CODEC|RESOLUTION = 2|4 = 6 is tested field by field with AND.
     */
    public final static int TPPLAYER_PARAM_MEDIAINFO_FORMAT          = (1 << 0);
    public final static int TPPLAYER_PARAM_MEDIAINFO_CODEC           = (1 << 1);
    public final static int TPPLAYER_PARAM_MEDIAINFO_RESOLUTION      = (1 << 2);
    public final static int TPPLAYER_PARAM_MEDIAINFO_TRACK           = (1 << 3);
    public final static int TPPLAYER_PARAM_MEDIAINFO_DURATION        = (1 << 4);
    public final static int TPPLAYER_PARAM_MEDIAINFO_AUDIO           = (1 << 5);
    public final static int TPPLAYER_PARAM_MEDIAINFO_AVSYNC          = (1 << 6);
    public final static int TPPLAYER_PARAM_MEDIAINFO_PROGRAMID       = (1 << 7);


    /**
     * Extra-info kinds run 1 to 19 with no gaps and no repeats; the next free value is 20.
     */
    public final static int TPPLAYER_PARAM_EXTRAINFO_PLAYBACK_TIMESTAMP = 1;
    public final static int TPPLAYER_PARAM_EXTRAINFO_DATAOUT_TIMESTAMP  = 2;
    public final static int TPPLAYER_PARAM_EXTRAINFO_DISCONTINUITY      = 3;
    public final static int TPPLAYER_PARAM_EXTRAINFO_PLAY_READY         = 4;
    public final static int TPPLAYER_PARAM_EXTRAINFO_SNAPSHOT_RESULT    = 5;
    public final static int TPPLAYER_PARAM_EXTRAINFO_RECORD_AUDIO_VOLUME= 6;
    public final static int TPPLAYER_PARAM_EXTRAINFO_DATA_INFO          = 7;
    public final static int TPPLAYER_PARAM_EXTRAINFO_PLAYBACK_DURATION  = 8;
    public final static int TPPLAYER_PARAM_EXTRAINFO_VOICE_ACTIVE       = 9;
    public final static int TPPLAYER_PARAM_EXTRAINFO_LOWER_VOLUME       = 10;
    public final static int TPPLAYER_PARAM_EXTRAINFO_SEEK_SIGNAL        = 11;
    public final static int TPPLAYER_PARAM_EXTRAINFO_PREVIEW_INFO       = 12;
    public final static int TPPLAYER_PARAM_EXTRAINFO_LENS_MASK_INFO     = 13;
    public final static int TPPLAYER_PARAM_EXTRAINFO_DATAOUT_SPLIT_FILE = 14;
    public final static int TPPLAYER_PARAM_EXTRAINFO_AUDIO_INFO         = 15;
    public final static int TPPLAYER_PARAM_EXTRAINFO_SMART_CODEC_INFO   = 16;
    public final static int TPPLAYER_PARAM_EXTRAINFO_PASSENGER_FLOW_INFO = 17;
    public final static int TPPLAYER_PARAM_EXTRAINFO_PANORAMA_PROGRESS = 18;
    public final static int TPPLAYER_PARAM_EXTRAINFO_DISPLAY_PARAMS = 19;

    public final static int TPPLAYER_PARAM_SPEECH_START             = 1;
    public final static int TPPLAYER_PARAM_SPEECH_STOP              = 2;
    public final static int TPPLAYER_PARAM_SPEECH_REGISTER_FRAMEQUEUE_FROM_SPEAKER = 3;
    public final static int TPPLAYER_PARAM_SPEECH_UNREGISTER_FRAMEQUEUE_FROM_SPEAKER = 4;



    /**
     * BUFFERING uses bit 4 (16) while FINISHED and ERROR use bits 0 and 1, so the three never
     * overlap and one int can carry them together, e.g. 16|2 = 18, where & TPPLAYER_STATUS_ERROR
     * gives 2.
     */
    public final static int TPPLAYER_STATE_BUFFERING         = (1 << 4);
    public final static int TPPLAYER_STATUS_FINISHED         = (1 << 0);
    public final static int TPPLAYER_STATUS_ERROR            = (1 << 1);

    /**
     * The error range ends at -(1<<10) = -1024; each error code below is 0 or negative and stays
     * above it, with a run from 0 to -13 and the disk and length codes set apart at -64 to -66.
     */
    public final static int TPPLAYER_EC_COMMON_MAX                  = -(1<<10);

    public final static int TPPLAYER_EC_OK                  = 0;
    public final static int TPPLAYER_EC_FAIL                = -1;
    public final static int TPPLAYER_EC_STATE               = -2;
    public final static int TPPLAYER_EC_TIMEOUT             = -3;
    public final static int TPPLAYER_EC_NOT_FOUND           = -4;
    public final static int TPPLAYER_EC_UNSUPPORTED         = -5;
    public final static int TPPLAYER_EC_AUTH_FAIL           = -6;
    public final static int TPPLAYER_EC_SERVICE_UNAVAILABLE = -7;
    public final static int TPPLAYER_EC_TOO_MANY_REQUESTS   = -8;
    public final static int TPPLAYER_EC_INTERNEL_ERROR      = -9;
    public final static int TPPLAYER_EC_STORAGE_ERROR       = -10;
    public final static int TPPLAYER_EC_AGAIN               = -11;
    public final static int TPPLAYER_EC_UNAUTH              = -12;
    public final static int TPPLAYER_EC_DUPLICATED          = -13;
    public final static int TPPLAYER_EC_FULL_DISK           = -65;
    public final static int TPPLAYER_EC_END_WITH_FULL_DISK  = -66;
    public final static int TPPLAYER_EC_TOO_SHORT           = -64;


    //////////////////////////////////////////////////////////////////
    public final static int TPPLAYER_PARAM_DEWARP_PARAMETER_LIST = 5;



    /**
     * These ids are declared out of numeric order and use 1, 2, 3, 4, 6, 8, 9 and 10, each once; 5
     * and 7 are the values of TPPLAYER_PARAM_DEWARP_PARAMETER_LIST and
     * TPPLAYER_PARAM_SET_DISPLAY_MODE elsewhere in the class, and 0, 12 and 13 belong to
     * TPPLAYER_PARAM_MIRRORING, TPPLAYER_PARAM_PANORAMA and TPPLAYER_PARAM_SET_DISPLAY_PARAMS.
     */
    public final static int TPPLAYER_PARAM_AEC            = 3;
    public final static int TPPLAYER_PARAM_AGC            = 9;
    public final static int TPPLAYER_PARAM_HAZERM         = 2;
    public final static int TPPLAYER_PARAM_DEWARPING      = 1;
    public final static int TPPLAYER_PARAM_HOWLINGSUPPRESSING = 4;
    public final static int TPPLAYER_PARAM_NOISESUPPRESSING = 8;
    public final static int TPPLAYER_PARAM_VAD                = 6;
    public final static int TPPLAYER_PARAM_EQUALIZER        = 10;


    public final static int TPPLAYER_PARAM_MIRRORING        =0;
    public final static int TPPLAYER_PARAM_PANORAMA        =12;



    public final static int TPPLAYER_PARAM_AUDIO_PLAYRATE           = 1;
    public final static int TPPLAYER_PARAM_AUDIO_VOLUME             = 2;
    public final static int TPPLAYER_PARAM_AUDIO_VOLUME_COEFFICIENT = 5;

    public static final int TPPLAYER_OFF                            = 0;
    public static final int TPPLAYER_ON                             = 1;

    /*
    * enable audio or disable
    * */
    public final static int TPPLAYER_PARAM_ENCODER_AUDIO                = 1;
    /**
     * Audio and video use separate bits, 1 and 2, so 1|2 = 3 holds both.
     */
    public final static int TPPLAYER_PARAM_ENCODER_VIDEO                = 2;
    ////////////////////////////////////////////////////////////////////////
    public static final int TPPLAYER_PARAM_SET_DISPLAY_MODE = 7;
    public static final int TPPLAYER_PARAM_DISPLAY_MODE_DEFAULT     = 0;
    public static final int TPPLAYER_PARAM_DISPLAY_MODE_FISHEYE     = 1;

    /**
     * Same receiver byte 0x04 and sender bits 0x000E0000 as TPPLAYER_MSG_CAPTURE_IMAGE; its low
     * bits 0x4C = 76 keep it apart from the other composite codes, whose low bits run 0x42 to
     * 0x46.
     */
    public static final int TPPLAYER_MSG_GET_DISPLAY_PARAMS         = (0x040E004C);
    public static final int TPPLAYER_PARAM_SET_DISPLAY_PARAMS       = 13;

    //fisheye display mode
    public static final int TPPLAYER_DISPLAY_MODE_FISHEYE_360D         = 1;
    public static final int TPPLAYER_DISPLAY_MODE_FISHEYE_180D         = 2;
    public static final int TPPLAYER_DISPLAY_MODE_FISHEYE_CYLINDER     = 3;
    public static final int TPPLAYER_DISPLAY_MODE_FISHEYE_LONGITUDE     = 4;
    public static final int TPPLAYER_DISPLAY_MODE_FISHEYE_CALIB         = 5;
    public static final int TPPLAYER_DISPLAY_MODE_FISHEYE_WIN_PLANE_TOP_QUAD   = 6;
    public static final int TPPLAYER_DISPLAY_MODE_FISHEYE_WIN_PLANE_TOP     = 7;
    public static final int TPPLAYER_DISPLAY_MODE_FISHEYE_WIN_PLANE_WALL         = 8;
    /**
     * The WINNEW boxing choices are 1 and 2 here and 0 for adaptive boxing further down, so the
     * three values 0, 1 and 2 are all defined, though not side by side.
     */
    public static final int TPPLAYER_DISPLAY_FISHEYE_WINNEW_PILLARBOXING = 1;
    public static final int TPPLAYER_DISPLAY_FISHEYE_WINNEW_LETTERBOXING = 2;


    /**
     * Origin takes 0, the one value the fisheye modes 1 to 8 above leave free.
     */
    public static final int TPPLAYER_DISPLAY_MODE_ORIGIN            = (0);
    public static final int TPPLAYER_DISPLAY_FISHEYE_WINNEW_ADAPTIVEBOXING = 0;



    /**
     * Display operation ids 1, 2, 5, 6, 7 and 11 are spread out rather than consecutive, so a new
     * operation needs a value not already among them.
     */
    public static final int TPPLAYER_PARAM_DISPLAY_ZOOM = 1;
    public static final int TPPLAYER_PARAM_DISPLAY_CANCLE_ZOOM = 2;
    public static final int TPPLAYER_PARAM_DISPLAY_SINGLE_TOUCH = 5;
    public static final int TPPLAYER_PARAM_DISPLAY_DOUBLE_TOUCH = 6;
    public static final int TPPLAYER_PARAM_DISPLAY_DOUBLE_CLICK = 7;
    public static final int TPPLAYER_PARAM_FISHEYE_SET_CRUISE = 11;//设置相机巡航

    public static final int TPPLAYER_DISPLAY_FISHEYE_WIN_PLANE_PROJECTION_EQUIDISTANCE = 0;/**<    等距投影投影参数*/
    public static final int TPPLAYER_DISPLAY_FISHEYE_WIN_PLANE_PROJECTION_ORTHOGONAL = 1;/**<    正交投影投影参数*/
    public static final int TPPLAYER_DISPLAY_FISHEYE_WIN_PLANE_PROJECTION_EQUISOLID = 2;/**<    等立体角投影参数*/
    public static final int TPPLAYER_DISPLAY_FISHEYE_WIN_PLANE_PROJECTION_STEREOGRAPHIC = 3;/**< 立体投影 */
    public static final int TPPLAYER_DISPLAY_FISHEYE_WIN_PLANE_PROJECTION_EQUIDISTANCE_AND_STEREOGRAPHIC = 4;/**< 等距与立体的混合投影参数*/
    public static final int TPPLAYER_DISPLAY_FISHEYE_WIN_PLANE_PROJECTION_EQUIDISTANCE_AND_ORTHOGONAL = 5;/**< 等距与正交的混合投影参数*/


    public static final int TPPLAYER_DISPLAY_SCALE_MODE_FILL     = 0;
    public static final int TPPLAYER_DISPLAY_SCALE_MODE_ASPECT_FIT     = 1;

    public static final int TPPLAYER_DISPLAY_ZOOM_FINAL_TYPE_DEFAULT     = 0;
    public static final int TPPLAYER_DISPLAY_ZOOM_FINAL_TYPE_MAX_MAGNIFICATION  = 1;
    public static final int TPPLAYER_DISPLAY_ZOOM_FINAL_TYPE_VERTICAL_FULL      = 2;
    public static final int TPPLAYER_DISPLAY_ZOOM_FINAL_TYPE_HORIZONTAL_FULL    = 3;


    public static final int TPPLAYER_DISPLAY_ZOOM_STATUS_IDLE             = 0;
    public static final int TPPLAYER_DISPLAY_ZOOM_STATUS_ZOOMED_GENERAL    = 1;
    public static final int TPPLAYER_DISPLAY_ZOOM_STATUS_ZOOMED_LEFTMOST   = 2;
    public static final int TPPLAYER_DISPLAY_ZOOM_STATUS_ZOOMED_RIGHTMOST  = 3;
    public static final int TPPLAYER_DISPLAY_TOUCH_ACTION_DOWN           = 0;
    public static final int TPPLAYER_DISPLAY_TOUCH_ACTION_MOVE            = 1;
    public static final int TPPLAYER_DISPLAY_TOUCH_ACTION_UP              = 2;

    /**
     * The vertical constant is 0 and the horizontal one 1, declared in the opposite order to their
     * values, so pick by name rather than by position in the list.
     */
    public static final int TPPLAYER_MIRRORING_HORIZONTAL_BIT = 1;
    public static final int TPPLAYER_MIRRORING_VERTICAL_BIT = 0;
}
