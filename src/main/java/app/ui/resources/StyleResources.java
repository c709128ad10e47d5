/*
 * Assigns a fixed int identifier to each text-appearance, theme and widget style name, all as
 * public static final compile-time constants with no methods or state. Values are grouped by name
 * prefix: TextAppearance fields fall in 2131886418–2131886459, Theme fields in
 * 2131886505–2131886515, and Widget fields in 2131886641–2131886765. File order and value order do
 * not always agree. Where one name extends another, the variants that continue with an underscore
 * are numbered before the variant that continues with letters, such as Base, Style, View, Dock or
 * s. Reading the numbers in file order is therefore not a reliable way to find the next free
 * value.
 */
package app.ui.resources;

public final class StyleResources {
  /**
   * The TextAppearance_Compat_Notification fields take consecutive values 2131886418 through
   * 2131886427, one per field in file order. After them the numbering skips to 2131886436, so
   * 2131886428–2131886435 are used by no field in this class.
   */
  public static final int TextAppearance_Compat_Notification = 2131886418;

  public static final int TextAppearance_Compat_Notification_Info = 2131886419;

  public static final int TextAppearance_Compat_Notification_Info_Media = 2131886420;

  public static final int TextAppearance_Compat_Notification_Line2 = 2131886421;

  public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886422;

  public static final int TextAppearance_Compat_Notification_Media = 2131886423;

  public static final int TextAppearance_Compat_Notification_Time = 2131886424;

  public static final int TextAppearance_Compat_Notification_Time_Media = 2131886425;

  public static final int TextAppearance_Compat_Notification_Title = 2131886426;

  public static final int TextAppearance_Compat_Notification_Title_Media = 2131886427;

  /**
   * This field opens a run that continues at 2131886437 with
   * TextAppearance_Leanback_DetailsActionButton, not with the field declared directly below it.
   */
  public static final int TextAppearance_Leanback = 2131886436;

  /**
   * Although it is declared second in its group, this field is numbered last: 2131886459 is one
   * past TextAppearance_Leanback_Title (2131886458), the last of the underscore-continued
   * TextAppearance_Leanback names.
   */
  public static final int TextAppearance_LeanbackBase = 2131886459;

  public static final int TextAppearance_Leanback_DetailsActionButton = 2131886437;

  public static final int TextAppearance_Leanback_DetailsDescriptionBody = 2131886438;

  public static final int TextAppearance_Leanback_DetailsDescriptionSubtitle = 2131886439;

  public static final int TextAppearance_Leanback_DetailsDescriptionTitle = 2131886440;

  public static final int TextAppearance_Leanback_ErrorMessage = 2131886441;

  public static final int TextAppearance_Leanback_Header = 2131886442;

  public static final int TextAppearance_Leanback_Header_Section = 2131886443;

  public static final int TextAppearance_Leanback_ImageCardView = 2131886444;

  public static final int TextAppearance_Leanback_ImageCardView_Content = 2131886445;

  public static final int TextAppearance_Leanback_ImageCardView_Title = 2131886446;

  public static final int TextAppearance_Leanback_PlaybackControlLabel = 2131886447;

  public static final int TextAppearance_Leanback_PlaybackControlsTime = 2131886448;

  public static final int TextAppearance_Leanback_PlaybackMediaItemDuration = 2131886449;

  public static final int TextAppearance_Leanback_PlaybackMediaItemName = 2131886450;

  public static final int TextAppearance_Leanback_PlaybackMediaItemNumber = 2131886451;

  public static final int TextAppearance_Leanback_PlaybackMediaListHeaderTitle = 2131886452;

  public static final int TextAppearance_Leanback_Row_Header = 2131886453;

  public static final int TextAppearance_Leanback_Row_Header_Description = 2131886454;

  public static final int TextAppearance_Leanback_Row_HoverCardDescription = 2131886455;

  public static final int TextAppearance_Leanback_Row_HoverCardTitle = 2131886456;

  public static final int TextAppearance_Leanback_SearchTextEdit = 2131886457;

  public static final int TextAppearance_Leanback_Title = 2131886458;

  /**
   * Theme fields run from 2131886505 to 2131886515 with no gap, and Theme_LeanbackBase, declared
   * second, holds the top value 2131886515.
   */
  public static final int Theme_Leanback = 2131886505;

  public static final int Theme_LeanbackBase = 2131886515;

  public static final int Theme_Leanback_Browse = 2131886506;

  public static final int Theme_Leanback_Details = 2131886507;

  public static final int Theme_Leanback_Details_NoSharedElementTransition = 2131886508;

  public static final int Theme_Leanback_GuidedStep = 2131886509;

  /**
   * Theme_Leanback_GuidedStepBase is 2131886512, which places it after GuidedStep_Half
   * (2131886510) and GuidedStep_HalfBase (2131886511), both declared below it. In file order the
   * four GuidedStep fields therefore read 2131886509, 2131886512, 2131886510, 2131886511.
   */
  public static final int Theme_Leanback_GuidedStepBase = 2131886512;

  public static final int Theme_Leanback_GuidedStep_Half = 2131886510;

  public static final int Theme_Leanback_GuidedStep_HalfBase = 2131886511;

  public static final int Theme_Leanback_Onboarding = 2131886513;

  public static final int Theme_Leanback_VerticalGrid = 2131886514;

  /**
   * The two Widget_Compat fields are 2131886641 and 2131886642. Widget_Leanback then starts at
   * 2131886653, so 2131886643–2131886652 are unused here.
   */
  public static final int Widget_Compat_NotificationActionContainer = 2131886641;

  public static final int Widget_Compat_NotificationActionText = 2131886642;

  public static final int Widget_Leanback = 2131886653;

  /**
   * Widget_LeanbackBase is 2131886728, one above Widget_Leanback_TitleView (2131886727), which is
   * the highest of the Widget_Leanback_ names.
   */
  public static final int Widget_LeanbackBase = 2131886728;

  public static final int Widget_Leanback_BaseCardViewStyle = 2131886654;

  public static final int Widget_Leanback_DetailsActionButtonStyle = 2131886655;

  /**
   * The Base variant sits directly after its style name, at 2131886655 and then 2131886656.
   * OnboardingStartButtonStyle and its Base variant below follow the same pattern, at 2131886697
   * and 2131886698.
   */
  public static final int Widget_Leanback_DetailsActionButtonStyleBase = 2131886656;

  public static final int Widget_Leanback_DetailsDescriptionBodyStyle = 2131886657;

  public static final int Widget_Leanback_DetailsDescriptionSubtitleStyle = 2131886658;

  public static final int Widget_Leanback_DetailsDescriptionTitleStyle = 2131886659;

  public static final int Widget_Leanback_ErrorMessageStyle = 2131886660;

  public static final int Widget_Leanback_GridItems = 2131886661;

  public static final int Widget_Leanback_GridItems_VerticalGridView = 2131886662;

  public static final int Widget_Leanback_GuidanceBreadcrumbStyle = 2131886663;

  public static final int Widget_Leanback_GuidanceContainerStyle = 2131886664;

  public static final int Widget_Leanback_GuidanceDescriptionStyle = 2131886665;

  public static final int Widget_Leanback_GuidanceIconStyle = 2131886666;

  public static final int Widget_Leanback_GuidanceTitleStyle = 2131886667;

  public static final int Widget_Leanback_GuidedActionItemCheckmarkStyle = 2131886668;

  public static final int Widget_Leanback_GuidedActionItemChevronStyle = 2131886669;

  public static final int Widget_Leanback_GuidedActionItemContainerStyle = 2131886670;

  public static final int Widget_Leanback_GuidedActionItemContentStyle = 2131886671;

  public static final int Widget_Leanback_GuidedActionItemDescriptionStyle = 2131886672;

  public static final int Widget_Leanback_GuidedActionItemIconStyle = 2131886673;

  public static final int Widget_Leanback_GuidedActionItemTitleStyle = 2131886674;

  public static final int Widget_Leanback_GuidedActionsContainerStyle = 2131886675;

  public static final int Widget_Leanback_GuidedActionsListStyle = 2131886676;

  public static final int Widget_Leanback_GuidedActionsSelectorStyle = 2131886677;

  public static final int Widget_Leanback_GuidedButtonActionsListStyle = 2131886678;

  public static final int Widget_Leanback_GuidedSubActionsListStyle = 2131886679;

  public static final int Widget_Leanback_Header = 2131886680;

  public static final int Widget_Leanback_Header_Section = 2131886681;

  public static final int Widget_Leanback_Headers = 2131886682;

  public static final int Widget_Leanback_Headers_VerticalGridView = 2131886683;

  public static final int Widget_Leanback_ImageCardView = 2131886684;

  /**
   * Widget_Leanback_ImageCardViewStyle is 2131886690, after the five ImageCardView_ style fields
   * that follow it in the file (2131886685–2131886689).
   */
  public static final int Widget_Leanback_ImageCardViewStyle = 2131886690;

  public static final int Widget_Leanback_ImageCardView_BadgeStyle = 2131886685;

  public static final int Widget_Leanback_ImageCardView_ContentStyle = 2131886686;

  public static final int Widget_Leanback_ImageCardView_ImageStyle = 2131886687;

  public static final int Widget_Leanback_ImageCardView_InfoAreaStyle = 2131886688;

  public static final int Widget_Leanback_ImageCardView_TitleStyle = 2131886689;

  public static final int Widget_Leanback_OnboardingDescriptionStyle = 2131886691;

  public static final int Widget_Leanback_OnboardingHeaderStyle = 2131886692;

  public static final int Widget_Leanback_OnboardingLogoStyle = 2131886693;

  public static final int Widget_Leanback_OnboardingMainIconStyle = 2131886694;

  public static final int Widget_Leanback_OnboardingNavigatorContainerStyle = 2131886695;

  public static final int Widget_Leanback_OnboardingPageIndicatorStyle = 2131886696;

  public static final int Widget_Leanback_OnboardingStartButtonStyle = 2131886697;

  public static final int Widget_Leanback_OnboardingStartButtonStyleBase = 2131886698;

  public static final int Widget_Leanback_OnboardingTitleStyle = 2131886699;

  public static final int Widget_Leanback_PlaybackControlLabelStyle = 2131886700;

  public static final int Widget_Leanback_PlaybackControlsActionIconsStyle = 2131886701;

  public static final int Widget_Leanback_PlaybackControlsButtonStyle = 2131886702;

  public static final int Widget_Leanback_PlaybackControlsTimeStyle = 2131886703;

  public static final int Widget_Leanback_PlaybackMediaItemDetailsStyle = 2131886704;

  public static final int Widget_Leanback_PlaybackMediaItemDurationStyle = 2131886705;

  public static final int Widget_Leanback_PlaybackMediaItemNameStyle = 2131886706;

  public static final int Widget_Leanback_PlaybackMediaItemNumberStyle = 2131886707;

  public static final int Widget_Leanback_PlaybackMediaItemNumberViewFlipperStyle = 2131886708;

  public static final int Widget_Leanback_PlaybackMediaItemRowStyle = 2131886709;

  public static final int Widget_Leanback_PlaybackMediaItemSeparatorStyle = 2131886710;

  public static final int Widget_Leanback_PlaybackMediaListHeaderStyle = 2131886711;

  public static final int Widget_Leanback_PlaybackMediaListHeaderTitleStyle = 2131886712;

  /**
   * PlaybackRow (2131886713) and Row (2131886714) are adjacent values. All six
   * Widget_Leanback_Row_ fields (2131886715–2131886720) come before Widget_Leanback_Rows at
   * 2131886721.
   */
  public static final int Widget_Leanback_PlaybackRow = 2131886713;

  public static final int Widget_Leanback_Row = 2131886714;

  public static final int Widget_Leanback_Row_Header = 2131886715;

  /**
   * Row_HeaderDock (2131886717) is declared before Row_Header_Description but is numbered after it
   * (2131886716).
   */
  public static final int Widget_Leanback_Row_HeaderDock = 2131886717;

  public static final int Widget_Leanback_Row_Header_Description = 2131886716;

  public static final int Widget_Leanback_Row_HorizontalGridView = 2131886718;

  public static final int Widget_Leanback_Row_HoverCardDescription = 2131886719;

  public static final int Widget_Leanback_Row_HoverCardTitle = 2131886720;

  public static final int Widget_Leanback_Rows = 2131886721;

  public static final int Widget_Leanback_Rows_VerticalGridView = 2131886722;

  public static final int Widget_Leanback_SearchOrbViewStyle = 2131886723;

  public static final int Widget_Leanback_Title = 2131886724;

  /**
   * Widget_Leanback_TitleView gets 2131886727, after Title_Icon (2131886725) and Title_Text
   * (2131886726), both declared below it.
   */
  public static final int Widget_Leanback_TitleView = 2131886727;

  public static final int Widget_Leanback_Title_Icon = 2131886725;

  public static final int Widget_Leanback_Title_Text = 2131886726;

  /**
   * This is the last and highest value in the class, 2131886765, well apart from the Leanback
   * widget run that ends at 2131886728. Every value in this class lies between the StringResources
   * and TransitionResources ranges.
   */
  public static final int Widget_Support_CoordinatorLayout = 2131886765;
}
