package com.renratro.android.util;

public final class R
{
	public static final class anim
	{
		public static int com_mixpanel_android_fade_in = 0x7f040000;
		public static int com_mixpanel_android_fade_out = 0x7f040001;
		public static int com_mixpanel_android_slide_down = 0x7f040002;
	}

	public static final class color
	{
		public static int com_mixpanel_android_notification_full_bg = 0x7f060000;
		public static int com_mixpanel_android_notification_mini_bg = 0x7f060001;
		public static int com_mixpanel_android_selected = 0x7f060002;
	}

	public static final class dimen
	{
		public static int divider_line_height = 0x7f070000;
	}

	public static final class drawable
	{
		public static int com_mixpanel_android_arrowleft = 0x7f020000;
		public static int com_mixpanel_android_arrowleft_faded = 0x7f020001;
		public static int com_mixpanel_android_arrowleft_insets = 0x7f020002;
		public static int com_mixpanel_android_arrowleft_states = 0x7f020003;
		public static int com_mixpanel_android_arrowright = 0x7f020004;
		public static int com_mixpanel_android_arrowright_faded = 0x7f020005;
		public static int com_mixpanel_android_arrowright_insets = 0x7f020006;
		public static int com_mixpanel_android_arrowright_states = 0x7f020007;
		public static int com_mixpanel_android_checkmark = 0x7f020008;
		public static int com_mixpanel_android_checkmark_states = 0x7f020009;
		public static int com_mixpanel_android_choice_first_states = 0x7f02000a;
		public static int com_mixpanel_android_choice_last_states = 0x7f02000b;
		public static int com_mixpanel_android_choice_middle_states = 0x7f02000c;
		public static int com_mixpanel_android_close = 0x7f02000d;
		public static int com_mixpanel_android_cta_button = 0x7f02000e;
		public static int com_mixpanel_android_cta_button_highlight = 0x7f02000f;
		public static int com_mixpanel_android_logo = 0x7f020010;
		public static int com_mixpanel_android_nocolor_list = 0x7f020011;
		public static int com_mixpanel_android_notification_placeholder = 0x7f020012;
		public static int com_mixpanel_android_rounded_bottom = 0x7f020013;
		public static int com_mixpanel_android_rounded_bottom_selected = 0x7f020014;
		public static int com_mixpanel_android_rounded_top = 0x7f020015;
		public static int com_mixpanel_android_rounded_top_selected = 0x7f020016;
		public static int com_mixpanel_android_square = 0x7f020017;
		public static int com_mixpanel_android_square_dropshadow = 0x7f020018;
		public static int com_mixpanel_android_square_nodropshadow = 0x7f020019;
		public static int com_mixpanel_android_square_selected = 0x7f02001a;
		public static int com_mixpanel_android_text_answer_border = 0x7f02001b;
	}

	public static final class id
	{
		public static int com_mixpanel_android_activity_survey_id = 0x7f0b0007;
		public static int com_mixpanel_android_button_exit = 0x7f0b000c;
		public static int com_mixpanel_android_button_exit_wrapper = 0x7f0b0001;
		public static int com_mixpanel_android_button_next = 0x7f0b000a;
		public static int com_mixpanel_android_button_previous = 0x7f0b0008;
		public static int com_mixpanel_android_multiple_choice_answer_text = 0x7f0b000d;
		public static int com_mixpanel_android_notification_bottom_wrapper = 0x7f0b0002;
		public static int com_mixpanel_android_notification_button = 0x7f0b0005;
		public static int com_mixpanel_android_notification_gradient = 0x7f0b0000;
		public static int com_mixpanel_android_notification_image = 0x7f0b0006;
		public static int com_mixpanel_android_notification_subtext = 0x7f0b0004;
		public static int com_mixpanel_android_notification_title = 0x7f0b0003;
		public static int com_mixpanel_android_progress_text = 0x7f0b0009;
		public static int com_mixpanel_android_question_card_holder = 0x7f0b000b;
	}

	public static final class integer
	{
		public static int minimum_required_width_for_landscape = 0x7f080000;
	}

	public static final class layout
	{
		public static int com_mixpanel_android_activity_notification_full = 0x7f030000;
		public static int com_mixpanel_android_activity_notification_mini = 0x7f030001;
		public static int com_mixpanel_android_activity_survey = 0x7f030002;
		public static int com_mixpanel_android_first_choice_answer = 0x7f030003;
		public static int com_mixpanel_android_last_choice_answer = 0x7f030004;
		public static int com_mixpanel_android_middle_choice_answer = 0x7f030005;
		public static int com_mixpanel_android_question_card = 0x7f030006;
	}

	public static final class raw
	{
		public static int configuration = 0x7f050001;
	}

	public static final class string
	{
		public static int com_mixpanel_android_close = 0x7f090011;
		public static int com_mixpanel_android_done = 0x7f090012;
		public static int com_mixpanel_android_exit = 0x7f090010;
		public static int com_mixpanel_android_logo = 0x7f09000f;
		public static int com_mixpanel_android_next = 0x7f09000d;
		public static int com_mixpanel_android_notification_image = 0x7f090013;
		public static int com_mixpanel_android_previous = 0x7f09000e;
		public static int daysago = 0x7f090003;
		public static int friday = 0x7f09000a;
		public static int indays = 0x7f090004;
		public static int monday = 0x7f090006;
		public static int none = 0x7f09000c;
		public static int saturday = 0x7f09000b;
		public static int sunday = 0x7f090005;
		public static int thursday = 0x7f090009;
		public static int today = 0x7f090000;
		public static int tomorrow = 0x7f090002;
		public static int tuesday = 0x7f090007;
		public static int wednesday = 0x7f090008;
		public static int yesterday = 0x7f090001;
		public static int MIX_PANEL_TOKEN = 0x7f090014;
	}

	public static final class style
	{
		public static int com_mixpanel_android_SurveyActivityAnimation = 0x7f0a0000;
		public static int com_mixpanel_android_SurveyActivityTheme = 0x7f0a0001;
	}
}
