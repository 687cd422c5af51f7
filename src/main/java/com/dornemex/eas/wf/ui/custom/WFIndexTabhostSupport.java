/*
 * Styles a three-tab TabHost by giving each tab a size, a title padding, a title color and a
 * background. The values are picked by exact screen width in pixels and by the first character of
 * the platform release string. support runs once to size the tabs and paint the starting state
 * with the first tab highlighted. supportWhenChange is then called with the new tab id on each
 * switch and repaints backgrounds, title colors, text size and padding, keeping the sizes set
 * earlier. Both methods use the same width buckets (240, 320, 480, everything else) and the same
 * padding tables, and keep no state of their own.
 */
package com.dornemex.eas.wf.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dravevex.R;

/**
 * Holds only static helpers with no fields, so instances carry nothing and callers use the class
 * directly.
 */
public class WFIndexTabhostSupport
{
  /**
   * Empty public constructor; there is nothing to set up because both methods are static.
   */
  public WFIndexTabhostSupport()
  {
  }

  /**
   * Sizes and styles the three tabs for the current screen and marks the first tab as selected. It
   * must run after three tabs have been added with an indicator that holds an android.R.id.title
   * TextView, because getChildAt(0..2) and the casts below assume both. Fewer tabs, or an
   * indicator without that id, gives a null here and a NullPointerException. The selected state it
   * leaves matches what supportWhenChange produces for tab_item_1.
   */
  public static void support(TabHost tabHost, Context context)
  {
    // widthPixels is in physical pixels, so every bucket and size below is a raw pixel count, not
    // a density-independent unit.
    DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
    int screenWidth = dm.widthPixels;

    // Only the exact widths 240, 320 and 480 get hand-tuned constants. Any other width, such as
    // 241 or 540, falls to the default branch, which divides the width by three.
    switch (screenWidth)
    {
    // 屏幕宽度 240 像素
    case 240:
    {
      // LinearLayout.LayoutParams takes width then height in pixels; three tabs of 80 add up to
      // the full 240, each 32 tall.
      tabHost.getTabWidget().getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(80, 32));
      tabHost.getTabWidget().getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(80, 32));
      tabHost.getTabWidget().getChildAt(2).setLayoutParams(new LinearLayout.LayoutParams(80, 32));

      // The first tab starts selected, so its title gets the color that supportWhenChange gives to
      // whichever tab is current.
      TextView title_1 = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
      title_1.setTextColor(Color.parseColor("#421c10"));
      // setTextSize with a single float uses scaled pixels, so the 14 follows the user's font
      // scale while the paddings stay in raw pixels.
      title_1.setTextSize(14);
      // Only the first character of the release string is compared, and charAt needs a non-empty
      // string. Each setPadding call below sets left and bottom in pixels and leaves top and right
      // at zero.
      if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
        title_1.setPadding(10, 0, 0, 2);
      else //2.1及以上版本
        title_1.setPadding(20, 0, 0, 6);

      // The second and third tabs start unselected and take the other title color.
      TextView title_2 = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
      title_2.setTextColor(Color.parseColor("#b27d50"));
      title_2.setTextSize(14);
      if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
        title_2.setPadding(15, 0, 0, 2);
      else //2.1及以上版本
        title_2.setPadding(24, 0, 0, 6);

      TextView title_3 = (TextView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
      title_3.setTextColor(Color.parseColor("#b27d50"));
      title_3.setTextSize(14);
      if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
        title_3.setPadding(20, 0, 0, 2);
      else //2.1及以上版本
        title_3.setPadding(24, 0, 0, 6);
      // Each case ends in break, so exactly one bucket's sizes and paddings apply before the
      // shared background step after the switch.
      break;
    }
    // 屏幕宽度 320 像素
    case 320:
    {
      // At 320 pixels each tab is 107 wide and 42 tall, and the bottom paddings rise to suit the
      // taller tab.
      tabHost.getTabWidget().getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(107, 42));
      tabHost.getTabWidget().getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(107, 42));
      tabHost.getTabWidget().getChildAt(2).setLayoutParams(new LinearLayout.LayoutParams(107, 42));

      TextView title_1 = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
      title_1.setTextColor(Color.parseColor("#421c10"));
      title_1.setTextSize(14);
      // At this width the first tab pads 26 left and 7 bottom on the first release path, or 30 and
      // 9 on the other. supportWhenChange repeats these exact numbers for its 320 bucket.
      if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
        title_1.setPadding(26, 0, 0, 7);
      else //2.1及以上版本
        title_1.setPadding(30, 0, 0, 9);

      TextView title_2 = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
      title_2.setTextColor(Color.parseColor("#b27d50"));
      title_2.setTextSize(14);
      if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
        title_2.setPadding(28, 0, 0, 6);
      else //2.1及以上版本
        title_2.setPadding(34, 0, 0, 9);

      TextView title_3 = (TextView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
      title_3.setTextColor(Color.parseColor("#b27d50"));
      title_3.setTextSize(14);
      if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
        title_3.setPadding(28, 0, 0, 6);
      else //2.1及以上版本
        title_3.setPadding(34, 0, 0, 9);
      break;
    }
    // 屏幕宽度 480 像素
    case 480:
    {
      // At 480 pixels each tab is a third of the width, 160, and 60 tall.
      tabHost.getTabWidget().getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(160, 60));
      tabHost.getTabWidget().getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(160, 60));
      tabHost.getTabWidget().getChildAt(2).setLayoutParams(new LinearLayout.LayoutParams(160, 60));

      TextView title_1 = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
      title_1.setTextColor(Color.parseColor("#421c10"));
      title_1.setTextSize(14);
      // At this width only the bottom padding depends on the release, 9 against 11. Left padding
      // is 30 for the first tab and 34 for the other two on both paths.
      if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
        title_1.setPadding(30, 0, 0, 9);
      else //2.1及以上版本
        title_1.setPadding(30, 0, 0, 11);

      TextView title_2 = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
      title_2.setTextColor(Color.parseColor("#b27d50"));
      title_2.setTextSize(14);
      if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
        title_2.setPadding(34, 0, 0, 9);
      else //2.1及以上版本
        title_2.setPadding(34, 0, 0, 11);

      TextView title_3 = (TextView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
      title_3.setTextColor(Color.parseColor("#b27d50"));
      title_3.setTextSize(14);
      if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
        title_3.setPadding(34, 0, 0, 9);
      else //2.1及以上版本
        title_3.setPadding(34, 0, 0, 11);
      break;
    }
    // 其它分辨率
    default:
    {
      // 根据实际屏幕宽度，动态调整各tab标签的宽度
      tabHost.getTabWidget().getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 3, 80));
      // Like the first tab, the second gets screenWidth / 3 with integer truncation, so an
      // 800-pixel screen gives 266.
      tabHost.getTabWidget().getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 3, 80));
      // The third tab takes the width left after subtracting screenWidth*2/3, multiplying before
      // dividing. For 800 that is 800 - 1600/3 = 800 - 533 = 267, so the truncated remainder lands
      // on this tab. At 720 all three tabs come out at 240. Every width in this branch uses the
      // same 80-pixel height.
      tabHost.getTabWidget().getChildAt(2).setLayoutParams(new LinearLayout.LayoutParams(screenWidth - screenWidth*2/3, 80));

      TextView title_1 = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
      title_1.setTextColor(Color.parseColor("#421c10"));
      title_1.setTextSize(14);
      // In the default bucket the second release path raises the bottom padding to 20 for the
      // taller 80-pixel tabs. The first path keeps 9, as at 480.
      if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
        title_1.setPadding(30, 0, 0, 9);
      else //2.1及以上版本
        title_1.setPadding(30, 0, 0, 20);

      TextView title_2 = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
      title_2.setTextColor(Color.parseColor("#b27d50"));
      title_2.setTextSize(14);
      if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
        title_2.setPadding(34, 0, 0, 9);
      else //2.1及以上版本
        title_2.setPadding(34, 0, 0, 20);

      TextView title_3 = (TextView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
      title_3.setTextColor(Color.parseColor("#b27d50"));
      title_3.setTextSize(14);
      if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
        title_3.setPadding(34, 0, 0, 9);
      else //2.1及以上版本
        title_3.setPadding(34, 0, 0, 20);
      break;
    }
    }

    // The backgrounds are set after the switch, so they apply for every width. The first tab gets
    // its _fc drawable and the other two their _uf ones, the same trio that supportWhenChange
    // applies for tab_item_1.
    tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.work_flow_bill_detail_fc);
    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.work_flow_approve_record_uf);
    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.work_flow_bill_attached_uf);
  }

  /**
   * Repaints the three tabs after the current tab changes to tabId. The matching tab gets its _fc
   * background and the first-tab title color from support, and the other two get _uf backgrounds
   * and the other color. Only tab_item_1, tab_item_2 and tab_item_3 are recognised, mapped to
   * children 0, 1 and 2. Any other id, including null, matches no branch because equals is called
   * on the literal, so nothing changes. Tab sizes are never touched here, so support must already
   * have run, with the same three-tab and TextView-title preconditions.
   */
  public static void supportWhenChange(TabHost tabHost, Context context, String tabId)
  {
    // The width is read again on each call, so the bucket always follows the current display
    // metrics.
    DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
    int screenWidth = dm.widthPixels;

    // This if-else chain mirrors the switch in support: exact 240, 320 and 480, then a final else
    // for every other width. The paddings in each bucket must equal those in support, or a title
    // would jump the first time the user switches tabs.
    if (screenWidth == 240)
    {
      // First tab selected: the same state support leaves at start.
      if ("tab_item_1".equals(tabId))
      {
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.work_flow_bill_detail_fc);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.work_flow_approve_record_uf);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.work_flow_bill_attached_uf);

        // Text size and padding are reapplied even though they do not depend on the selection.
        // Across the three branches only the title color and the background change.
        TextView title_1 = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        title_1.setTextColor(Color.parseColor("#421c10"));
        title_1.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_1.setPadding(10, 0, 0, 2);
        else //2.1及以上版本
          title_1.setPadding(20, 0, 0, 6);

        TextView title_2 = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        title_2.setTextColor(Color.parseColor("#b27d50"));
        title_2.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_2.setPadding(15, 0, 0, 2);
        else //2.1及以上版本
          title_2.setPadding(24, 0, 0, 6);

        TextView title_3 = (TextView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        title_3.setTextColor(Color.parseColor("#b27d50"));
        title_3.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_3.setPadding(20, 0, 0, 2);
        else //2.1及以上版本
          title_3.setPadding(24, 0, 0, 6);
      }
      else if ("tab_item_2".equals(tabId))
      {
        // Second tab selected: only child 1 gets its _fc drawable, and children 0 and 2 go back to
        // _uf.
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.work_flow_bill_detail_uf);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.work_flow_approve_record_fc);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.work_flow_bill_attached_uf);

        TextView title_1 = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        // The first tab's title gets the unselected color back; without this the previous
        // selection would keep its highlight color.
        title_1.setTextColor(Color.parseColor("#b27d50"));
        title_1.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_1.setPadding(10, 0, 0, 2);
        else //2.1及以上版本
          title_1.setPadding(20, 0, 0, 6);

        TextView title_2 = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        // The selected title color moves to the second tab.
        title_2.setTextColor(Color.parseColor("#421c10"));
        title_2.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_2.setPadding(15, 0, 0, 2);
        else //2.1及以上版本
          title_2.setPadding(24, 0, 0, 6);

        TextView title_3 = (TextView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        title_3.setTextColor(Color.parseColor("#b27d50"));
        title_3.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_3.setPadding(20, 0, 0, 2);
        else //2.1及以上版本
          title_3.setPadding(24, 0, 0, 6);
      }
      else if ("tab_item_3".equals(tabId))
      {
        // Third tab selected: child 2 gets its _fc drawable and the selected title color, and the
        // other two revert.
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.work_flow_bill_detail_uf);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.work_flow_approve_record_uf);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.work_flow_bill_attached_fc);

        TextView title_1 = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        title_1.setTextColor(Color.parseColor("#b27d50"));
        title_1.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_1.setPadding(10, 0, 0, 2);
        else //2.1及以上版本
          title_1.setPadding(20, 0, 0, 6);

        TextView title_2 = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        title_2.setTextColor(Color.parseColor("#b27d50"));
        title_2.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_2.setPadding(15, 0, 0, 2);
        else //2.1及以上版本
          title_2.setPadding(24, 0, 0, 6);

        TextView title_3 = (TextView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        title_3.setTextColor(Color.parseColor("#421c10"));
        title_3.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_3.setPadding(20, 0, 0, 2);
        else //2.1及以上版本
          title_3.setPadding(24, 0, 0, 6);
      }
    }
    else if (screenWidth == 320)
    {
      // The same three selection branches at 320 pixels, using support's 320 paddings. The first
      // tab pads 26/7 or 30/9, and the others 28/6 or 34/9.
      if ("tab_item_1".equals(tabId))
      {
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.work_flow_bill_detail_fc);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.work_flow_approve_record_uf);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.work_flow_bill_attached_uf);

        TextView title_1 = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        title_1.setTextColor(Color.parseColor("#421c10"));
        title_1.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_1.setPadding(26, 0, 0, 7);
        else //2.1及以上版本
          title_1.setPadding(30, 0, 0, 9);

        TextView title_2 = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        title_2.setTextColor(Color.parseColor("#b27d50"));
        title_2.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_2.setPadding(28, 0, 0, 6);
        else //2.1及以上版本
          title_2.setPadding(34, 0, 0, 9);

        TextView title_3 = (TextView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        title_3.setTextColor(Color.parseColor("#b27d50"));
        title_3.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_3.setPadding(28, 0, 0, 6);
        else //2.1及以上版本
          title_3.setPadding(34, 0, 0, 9);
      }
      else if ("tab_item_2".equals(tabId))
      {
        // Second tab selected at 320 pixels: only the backgrounds and title colors differ from the
        // branch above.
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.work_flow_bill_detail_uf);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.work_flow_approve_record_fc);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.work_flow_bill_attached_uf);

        TextView title_1 = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        title_1.setTextColor(Color.parseColor("#b27d50"));
        title_1.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_1.setPadding(26, 0, 0, 7);
        else //2.1及以上版本
          title_1.setPadding(30, 0, 0, 9);

        TextView title_2 = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        title_2.setTextColor(Color.parseColor("#421c10"));
        title_2.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_2.setPadding(28, 0, 0, 6);
        else //2.1及以上版本
          title_2.setPadding(34, 0, 0, 9);

        TextView title_3 = (TextView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        title_3.setTextColor(Color.parseColor("#b27d50"));
        title_3.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_3.setPadding(28, 0, 0, 6);
        else //2.1及以上版本
          title_3.setPadding(34, 0, 0, 9);
      }
      else if ("tab_item_3".equals(tabId))
      {
        // Third tab selected at 320 pixels; the paddings stay the same as in the other two
        // branches.
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.work_flow_bill_detail_uf);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.work_flow_approve_record_uf);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.work_flow_bill_attached_fc);

        TextView title_1 = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        title_1.setTextColor(Color.parseColor("#b27d50"));
        title_1.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_1.setPadding(26, 0, 0, 7);
        else //2.1及以上版本
          title_1.setPadding(30, 0, 0, 9);

        TextView title_2 = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        title_2.setTextColor(Color.parseColor("#b27d50"));
        title_2.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_2.setPadding(28, 0, 0, 6);
        else //2.1及以上版本
          title_2.setPadding(34, 0, 0, 9);

        TextView title_3 = (TextView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        title_3.setTextColor(Color.parseColor("#421c10"));
        title_3.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_3.setPadding(28, 0, 0, 6);
        else //2.1及以上版本
          title_3.setPadding(34, 0, 0, 9);
      }
    }
    else if (screenWidth == 480)
    {
      // At 480 pixels the left paddings are the same on both release paths, and only the bottom
      // differs, 9 against 11, as in support.
      if ("tab_item_1".equals(tabId))
      {
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.work_flow_bill_detail_fc);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.work_flow_approve_record_uf);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.work_flow_bill_attached_uf);

        TextView title_1 = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        title_1.setTextColor(Color.parseColor("#421c10"));
        title_1.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_1.setPadding(30, 0, 0, 9);
        else //2.1及以上版本
          title_1.setPadding(30, 0, 0, 11);

        TextView title_2 = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        title_2.setTextColor(Color.parseColor("#b27d50"));
        title_2.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_2.setPadding(34, 0, 0, 9);
        else //2.1及以上版本
          title_2.setPadding(34, 0, 0, 11);

        TextView title_3 = (TextView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        title_3.setTextColor(Color.parseColor("#b27d50"));
        title_3.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_3.setPadding(34, 0, 0, 9);
        else //2.1及以上版本
          title_3.setPadding(34, 0, 0, 11);
      }
      else if ("tab_item_2".equals(tabId))
      {
        // Second tab selected at 480 pixels: child 1 gets the _fc background and the selected
        // title color.
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.work_flow_bill_detail_uf);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.work_flow_approve_record_fc);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.work_flow_bill_attached_uf);

        TextView title_1 = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        title_1.setTextColor(Color.parseColor("#b27d50"));
        title_1.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_1.setPadding(30, 0, 0, 9);
        else //2.1及以上版本
          title_1.setPadding(30, 0, 0, 11);

        TextView title_2 = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        title_2.setTextColor(Color.parseColor("#421c10"));
        title_2.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_2.setPadding(34, 0, 0, 9);
        else //2.1及以上版本
          title_2.setPadding(34, 0, 0, 11);

        TextView title_3 = (TextView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        title_3.setTextColor(Color.parseColor("#b27d50"));
        title_3.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_3.setPadding(34, 0, 0, 9);
        else //2.1及以上版本
          title_3.setPadding(34, 0, 0, 11);
      }
      else if ("tab_item_3".equals(tabId))
      {
        // Third tab selected at 480 pixels: child 2 gets the _fc background and the selected title
        // color.
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.work_flow_bill_detail_uf);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.work_flow_approve_record_uf);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.work_flow_bill_attached_fc);

        TextView title_1 = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        title_1.setTextColor(Color.parseColor("#b27d50"));
        title_1.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_1.setPadding(30, 0, 0, 9);
        else //2.1及以上版本
          title_1.setPadding(30, 0, 0, 11);

        TextView title_2 = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        title_2.setTextColor(Color.parseColor("#b27d50"));
        title_2.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_2.setPadding(34, 0, 0, 9);
        else //2.1及以上版本
          title_2.setPadding(34, 0, 0, 11);

        TextView title_3 = (TextView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        title_3.setTextColor(Color.parseColor("#421c10"));
        title_3.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_3.setPadding(34, 0, 0, 9);
        else //2.1及以上版本
          title_3.setPadding(34, 0, 0, 11);
      }
    }
    else
    {
      // Every other width, including those that support sized by thirds. The second release path
      // pads 20 at the bottom here, matching support's default branch.
      if ("tab_item_1".equals(tabId))
      {
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.work_flow_bill_detail_fc);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.work_flow_approve_record_uf);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.work_flow_bill_attached_uf);

        TextView title_1 = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        title_1.setTextColor(Color.parseColor("#421c10"));
        title_1.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_1.setPadding(30, 0, 0, 9);
        else //2.1及以上版本
          title_1.setPadding(30, 0, 0, 20);

        TextView title_2 = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        title_2.setTextColor(Color.parseColor("#b27d50"));
        title_2.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_2.setPadding(34, 0, 0, 9);
        else //2.1及以上版本
          title_2.setPadding(34, 0, 0, 20);

        TextView title_3 = (TextView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        title_3.setTextColor(Color.parseColor("#b27d50"));
        title_3.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_3.setPadding(34, 0, 0, 9);
        else //2.1及以上版本
          title_3.setPadding(34, 0, 0, 20);
      }
      else if ("tab_item_2".equals(tabId))
      {
        // Second tab selected at other widths: children 0 and 2 revert to _uf and the unselected
        // color.
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.work_flow_bill_detail_uf);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.work_flow_approve_record_fc);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.work_flow_bill_attached_uf);

        TextView title_1 = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        title_1.setTextColor(Color.parseColor("#b27d50"));
        title_1.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_1.setPadding(30, 0, 0, 9);
        else //2.1及以上版本
          title_1.setPadding(30, 0, 0, 20);

        TextView title_2 = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        title_2.setTextColor(Color.parseColor("#421c10"));
        title_2.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_2.setPadding(34, 0, 0, 9);
        else //2.1及以上版本
          title_2.setPadding(34, 0, 0, 20);

        TextView title_3 = (TextView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        title_3.setTextColor(Color.parseColor("#b27d50"));
        title_3.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_3.setPadding(34, 0, 0, 9);
        else //2.1及以上版本
          title_3.setPadding(34, 0, 0, 20);
      }
      else if ("tab_item_3".equals(tabId))
      {
        // Third tab selected at other widths. When tabId matches none of the three ids in this
        // bucket, the method returns without touching any tab.
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.work_flow_bill_detail_uf);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.work_flow_approve_record_uf);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.work_flow_bill_attached_fc);

        TextView title_1 = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        title_1.setTextColor(Color.parseColor("#b27d50"));
        title_1.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_1.setPadding(30, 0, 0, 9);
        else //2.1及以上版本
          title_1.setPadding(30, 0, 0, 20);

        TextView title_2 = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        title_2.setTextColor(Color.parseColor("#b27d50"));
        title_2.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_2.setPadding(34, 0, 0, 9);
        else //2.1及以上版本
          title_2.setPadding(34, 0, 0, 20);

        TextView title_3 = (TextView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        // The selected title color goes to the third tab; the first two titles above already took
        // the unselected color.
        title_3.setTextColor(Color.parseColor("#421c10"));
        title_3.setTextSize(14);
        if (Build.VERSION.RELEASE.charAt(0) == '1')   //1.5 或 1.6版本
          title_3.setPadding(34, 0, 0, 9);
        else //2.1及以上版本
          title_3.setPadding(34, 0, 0, 20);
      }
    }
  
  }
}
