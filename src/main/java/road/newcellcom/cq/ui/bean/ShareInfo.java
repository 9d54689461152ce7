/*
 * An immutable pair of share-target name and icon; ContextUtil.showDialog draws the icon beside
 * the name and picks the Intent by comparing the name.
 */
package road.newcellcom.cq.ui.bean;

import android.graphics.drawable.Drawable;

/**
 * 分享方式: 名称(短信、微信、易信)及其图标
 */
public class ShareInfo {
	private String name;
	private Drawable icon;

	public ShareInfo(String name, Drawable icon) {
		this.name = name;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public Drawable getIcon() {
		return icon;
	}
}
