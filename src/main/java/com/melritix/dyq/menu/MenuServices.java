package com.melritix.dyq.menu;

import java.util.ArrayList;

/**
 * Builds and caches menu index lists; each cache is rebuilt when the role or version it was
 * built for changes.
 */
public class MenuServices {

	private static ArrayList<Integer> customentMenuList;
	private static ArrayList<Integer> defaultMenuList;
	private static int defaultMenuRole;
	private static int customMenuRole;
	private static int customMenuVersion;

	// 根据角色获取默认菜单
	public static ArrayList<Integer> getDefaultMenu(int roleType) {
		// The list is kept for the role it was built for and rebuilt when another role asks.
		if (defaultMenuList == null || defaultMenuRole != roleType) {
			defaultMenuList = new ArrayList<Integer>();
			defaultMenuRole = roleType;
			if (roleType == MenuConstants.ROLE_PARENT) {
				for (int i = 0; i < MenuConstants.img_parent_default.length; i++) {
					defaultMenuList.add(MenuConstants.img_parent_default[i]);
				}
			} else if (roleType == MenuConstants.ROLE_STUDENT) {
				for (int i = 0; i < MenuConstants.img_stundent_default.length; i++) {
					defaultMenuList.add(MenuConstants.img_stundent_default[i]);
				}
			} else {
				for (int i = 0; i < MenuConstants.img_teacher_default.length; i++) {
					defaultMenuList.add(MenuConstants.img_teacher_default[i]);
				}
			}
		}
		// The cached list itself is returned, so changes made by a caller show up in later calls.
		return defaultMenuList;
	}

	// 根据角色和当前学校的版本获得个性化菜单
	public static ArrayList<Integer> getCustMenu(int roleType, int versionType) {
		// Cached like the default menu, and rebuilt when the role or version changes.
		if (customentMenuList == null || customMenuRole != roleType || customMenuVersion != versionType) {
			customentMenuList = new ArrayList<Integer>();
			customMenuRole = roleType;
			customMenuVersion = versionType;
			// 老师
			if (roleType == MenuConstants.ROLE_TEACHER) {
				for (int i = 0; i < MenuConstants.img_teacher.length; i++) {
					customentMenuList.add(MenuConstants.img_teacher[i]);
				}
			}

			else if (roleType == MenuConstants.ROLE_PARENT) {
				// 根据不同版本获取不同菜单
				switch (versionType) {
				case 1:
					for (int i = 0; i < MenuConstants.img_parent_1.length; i++) {
						customentMenuList.add(MenuConstants.img_parent_1[i]);
					}
					break;
				case 2:
					for (int i = 0; i < MenuConstants.img_parent_2.length; i++) {
						customentMenuList.add(MenuConstants.img_parent_2[i]);
					}
					break;
				case 3:
					for (int i = 0; i < MenuConstants.img_parent_3.length; i++) {
						customentMenuList.add(MenuConstants.img_parent_3[i]);
					}
					break;

				// An unknown version leaves the cached list empty until the role or version
				// changes.
				default:
					break;
				}
			} else if (roleType == MenuConstants.ROLE_STUDENT) {
			}

		}
		return customentMenuList;

	}

}
