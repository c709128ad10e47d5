/*
 * Gives each string entry a fixed int identifier as a public static final field, so callers refer
 * to a name rather than a raw number. The class has no methods and no mutable state. Because the
 * values are compile-time constants, Java copies them into every class that reads them, and those
 * classes keep the old number until they are recompiled.
 */
package app.ui.resources;

public final class StringResources {
  /**
   * From here through lb_search_bar_hint_with_title_speech the values rise by exactly one per
   * field in declaration order, 2131820705 to 2131820742, so a field inserted inside this run has
   * no free value unless every later one is renumbered.
   */
  public static final int lb_control_display_fast_forward_multiplier = 2131820705;

  public static final int lb_control_display_rewind_multiplier = 2131820706;

  public static final int lb_guidedaction_continue_title = 2131820707;

  public static final int lb_guidedaction_finish_title = 2131820708;

  public static final int lb_media_player_error = 2131820709;

  public static final int lb_navigation_menu_contentDescription = 2131820710;

  public static final int lb_onboarding_accessibility_next = 2131820711;

  public static final int lb_onboarding_get_started = 2131820712;

  public static final int lb_playback_controls_closed_captioning_disable = 2131820713;

  public static final int lb_playback_controls_closed_captioning_enable = 2131820714;

  public static final int lb_playback_controls_fast_forward = 2131820715;

  public static final int lb_playback_controls_fast_forward_multiplier = 2131820716;

  public static final int lb_playback_controls_hidden = 2131820717;

  public static final int lb_playback_controls_high_quality_disable = 2131820718;

  public static final int lb_playback_controls_high_quality_enable = 2131820719;

  public static final int lb_playback_controls_more_actions = 2131820720;

  public static final int lb_playback_controls_pause = 2131820721;

  public static final int lb_playback_controls_picture_in_picture = 2131820722;

  public static final int lb_playback_controls_play = 2131820723;

  public static final int lb_playback_controls_repeat_all = 2131820724;

  public static final int lb_playback_controls_repeat_none = 2131820725;

  public static final int lb_playback_controls_repeat_one = 2131820726;

  public static final int lb_playback_controls_rewind = 2131820727;

  public static final int lb_playback_controls_rewind_multiplier = 2131820728;

  public static final int lb_playback_controls_shown = 2131820729;

  public static final int lb_playback_controls_shuffle_disable = 2131820730;

  public static final int lb_playback_controls_shuffle_enable = 2131820731;

  public static final int lb_playback_controls_skip_next = 2131820732;

  public static final int lb_playback_controls_skip_previous = 2131820733;

  public static final int lb_playback_controls_thumb_down = 2131820734;

  public static final int lb_playback_controls_thumb_down_outline = 2131820735;

  public static final int lb_playback_controls_thumb_up = 2131820736;

  public static final int lb_playback_controls_thumb_up_outline = 2131820737;

  public static final int lb_playback_time_separator = 2131820738;

  public static final int lb_search_bar_hint = 2131820739;

  public static final int lb_search_bar_hint_speech = 2131820740;

  public static final int lb_search_bar_hint_with_title = 2131820741;

  public static final int lb_search_bar_hint_with_title_speech = 2131820742;

  /**
   * The consecutive run breaks here: the value jumps from 2131820742 to 2131820750, leaving seven
   * values unused in this class, and the next field jumps again to 2131820788.
   */
  public static final int orb_search_action = 2131820750;

  /**
   * This is the highest value in the class, and it is still below the smallest value in
   * StyleResources (2131886418), so the two sets never collide.
   */
  public static final int status_bar_notification_info_overflow = 2131820788;
}
