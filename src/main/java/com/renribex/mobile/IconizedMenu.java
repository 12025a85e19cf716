package com.renribex.mobile;

import android.content.Context;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.lang.reflect.Field;

/** A popup menu anchored to a view that shows its items' icons beside their titles. */
public class IconizedMenu {

	private PopupMenu popupMenu;

	public IconizedMenu(Context context, View anchor) {
		popupMenu = new PopupMenu(context, anchor);
		if (Build.VERSION.SDK_INT >= 29) {
			popupMenu.setForceShowIcon(true);
		} else {
			// Before API 29 the icon switch exists only on the menu's internal popup helper
			try {
				Field field = PopupMenu.class.getDeclaredField("mPopup");
				field.setAccessible(true);
				Object helper = field.get(popupMenu);
				helper.getClass().getMethod("setForceShowIcon", boolean.class).invoke(helper, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Menu getMenu() {
		return popupMenu.getMenu();
	}

	public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				return listener.onMenuItemClick(item);
			}
		});
	}

	public void show() {
		popupMenu.show();
	}

	public interface OnMenuItemClickListener {
		public boolean onMenuItemClick(MenuItem item);
	}
}
