package org.galmerix.sysutillib;

/**
 * Wrapper class for the resource identifiers of a library.
 *
 * <p>This is necessary so that any library resources can be separated from other resources used
 * in the application while developing. In your application you can use classes imported from
 * here if there is a name clash while importing your top-level R class:
 *
 * <pre>
 * import com.google.android.foo.R; // imports the class R that refers to the application resources.
 * import com.google.android.foo.library.R.styleable;   // imports the class R that refers to the library resources.
 * </pre>
 */
public final class R {

	public static final class string {
		public static final int alert_dialog_cancel = 2131689536;
		public static final int alert_dialog_ok = 2131689537;
		public static final int warning_failed_connectnet = 2131690349;
		public static final int warning_failed_download = 2131690351;
		public static final int warning_failed_save = 2131690352;
		public static final int warning_failed_wallpaper = 2131690354;
		public static final int warning_no_camera = 2131690356;
		public static final int warning_no_gallery = 2131690357;
		public static final int warning_no_memory = 2131690360;

		public static final int menu_settings = 2131689857;
		public static final int dlg_processing = 2131689693;

		public static final int tag_app_from = 2131690096;
		public static final int tag_made_with = 2131690100;

		public static final int warning_no_image = 2131690358;
		public static final int warning_no_installed = 2131690359;
		public static final int warning_no_sd = 2131690361;
		public static final int warning_no_sdmemory = 2131690362;
		public static final int warning_weichat_no_installed = 2131690363;

		private string() {
		}
	}

	public static final class layout {
		public static final int bm_progress_custom = 2131427424;

		private layout() {
		}

	}

	public static final class attr {
		public static final int sysutil_dividerWidth = 0x7f0401c0;

		private attr() {
		}
	}

	public static final class drawable {
		public static final int bm_progress_custom_bg = 2131230998;

		private drawable() {
		}

		public static final int bm_process_dlg_anim = 2131230985;
		public static final int bm_process_dlg_icon_0 = 2131230986;
		public static final int bm_process_dlg_icon_1 = 2131230987;
		public static final int bm_process_dlg_icon_10 = 2131230988;
		public static final int bm_process_dlg_icon_11 = 2131230989;
		public static final int bm_process_dlg_icon_2 = 2131230990;
		public static final int bm_process_dlg_icon_3 = 2131230991;
		public static final int bm_process_dlg_icon_4 = 2131230992;
		public static final int bm_process_dlg_icon_5 = 2131230993;
		public static final int bm_process_dlg_icon_6 = 2131230994;
		public static final int bm_process_dlg_icon_7 = 2131230995;
		public static final int bm_process_dlg_icon_8 = 2131230996;
		public static final int bm_process_dlg_icon_9 = 2131230997;
	}

	public static final class id {
		public static final int message = 2131296973;
		public static final int spinnerImageView = 2131297207;

		private id() {
		}
	}

	public static final class style {
		public static final int Custom_Progress = 2131755201;
		public static final int AppTheme=2131755024;
		public static final int AppBaseTheme=2131755023;


		private style() {
		}
	}

	public static final class styleable {

		public static final int SYSUtil_HorizontalListView_android_divider = 1;
		
		private styleable() {
		}
		public static final int SYSUtil_HorizontalListView[] = {
			0x10100e0,
			0x1010129,
			0x10103a5,
			0x7f0401c0
		};
		public static final int SYSUtil_HorizontalListView_android_fadingEdgeLength = 0;
		public static final int SYSUtil_HorizontalListView_android_requiresFadingEdge = 2;
		public static final int SYSUtil_HorizontalListView_sysutil_dividerWidth = 3;
	}
}
