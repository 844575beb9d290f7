/*
 * Converts face-code tokens and builds the image lists for them. getText rewrites each inline
 * token of the form [/n] into [fn] for n from 0 to 89. getMainData and getSecondData each build a
 * list of maps holding the drawables f0 to f89 in order: the first list's index k holds fk, and
 * the second list's index k holds f(48+k). The methods share no state and need no call order, and
 * each list builder returns a fresh list.
 */
package com.melritix.dyq.util;

import com.melritix.dyq.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Only static methods and no fields, so calls never interfere through shared state.
 */
public class FaceUtil {
	/**
	 * Applies 90 literal replacements in sequence, each scanning the whole string, so [/0]..[/89]
	 * become [f0]..[f89] and all other text is left as it was. Each pattern includes the closing
	 * bracket, so the order of the calls does not matter: [/1] never matches inside [/10], because
	 * there the 1 is followed by 0, not ]. Tokens outside the range, such as [/90], and tokens
	 * already in [fn] form pass through unchanged.
	 */
	public static String getText(String faceCode) {
		// Example: "hi[/3][/45]" becomes "hi[f3][f45]" once the replacements for 3 and 45 have
		// run, and an empty string comes back empty. A null argument throws NullPointerException
		// at this first replace.
		faceCode = faceCode.replace("[/0]", "[f0]")
				.replace("[/1]","[f1]")
				.replace("[/2]","[f2]")
				.replace("[/3]","[f3]")
				.replace("[/4]","[f4]")
				.replace("[/5]","[f5]")
				.replace("[/6]","[f6]")
				.replace("[/7]","[f7]")
				.replace("[/8]","[f8]")
				.replace("[/9]","[f9]")
				.replace("[/10]","[f10]")
				.replace("[/11]","[f11]")
				.replace("[/12]","[f12]")
				.replace("[/13]","[f13]")
				.replace("[/14]","[f14]")
				.replace("[/15]","[f15]")
				.replace("[/16]","[f16]")
				.replace("[/17]","[f17]")
				.replace("[/18]","[f18]")
				.replace("[/19]","[f19]")
				.replace("[/20]","[f20]")
				.replace("[/21]","[f21]")
				.replace("[/22]","[f22]")
				.replace("[/23]","[f23]")
				.replace("[/24]","[f24]")
				.replace("[/25]","[f25]")
				.replace("[/26]","[f26]")
				.replace("[/27]","[f27]")
				.replace("[/28]","[f28]")
				.replace("[/29]","[f29]")
				.replace("[/30]","[f30]")
				.replace("[/31]","[f31]")
				.replace("[/32]","[f32]")
				.replace("[/33]","[f33]")
				.replace("[/34]","[f34]")
				.replace("[/35]","[f35]")
				.replace("[/36]","[f36]")
				.replace("[/37]","[f37]")
				.replace("[/38]","[f38]")
				.replace("[/39]","[f39]")
				.replace("[/40]","[f40]")
				.replace("[/41]","[f41]")
				.replace("[/42]","[f42]")
				.replace("[/43]","[f43]")
				.replace("[/44]","[f44]")
				.replace("[/45]","[f45]")
				.replace("[/46]","[f46]")
				.replace("[/47]","[f47]")
				.replace("[/48]","[f48]")
				.replace("[/49]","[f49]")
				.replace("[/50]","[f50]")
				.replace("[/51]","[f51]")
				.replace("[/52]","[f52]")
				.replace("[/53]","[f53]")
				.replace("[/54]","[f54]")
				.replace("[/55]","[f55]")
				.replace("[/56]","[f56]")
				.replace("[/57]","[f57]")
				.replace("[/58]","[f58]")
				.replace("[/59]","[f59]")
				.replace("[/60]","[f60]")
				.replace("[/61]","[f61]")
				.replace("[/62]","[f62]")
				.replace("[/63]","[f63]")
				.replace("[/64]","[f64]")
				.replace("[/65]","[f65]")
				.replace("[/66]","[f66]")
				.replace("[/67]","[f67]")
				.replace("[/68]","[f68]")
				.replace("[/69]","[f69]")
				.replace("[/70]","[f70]")
				.replace("[/71]","[f71]")
				.replace("[/72]","[f72]")
				.replace("[/73]","[f73]")
				.replace("[/74]","[f74]")
				.replace("[/75]","[f75]")
				.replace("[/76]","[f76]")
				.replace("[/77]","[f77]")
				.replace("[/78]","[f78]")
				.replace("[/79]","[f79]")
				.replace("[/80]","[f80]")
				.replace("[/81]","[f81]")
				.replace("[/82]","[f82]")
				.replace("[/83]","[f83]")
				.replace("[/84]","[f84]")
				.replace("[/85]","[f85]")
				.replace("[/86]","[f86]")
				.replace("[/87]","[f87]")
				.replace("[/88]","[f88]")
				.replace("[/89]","[f89]");
		// String is immutable, so reassigning the parameter leaves the caller's own reference
		// holding the original text.
		return faceCode;
	}

	/**
	 * Builds 48 maps, one per loop pass. Each map has the key ItemImage holding a drawable
	 * resource id and the key ItemText holding an empty string. List index k holds fk, so index 0
	 * is f0 and index 47 is f47; getSecondData continues the sequence at f48.
	 */
	public static ArrayList<HashMap<String, Object>> getMainData() {
		// Declared outside the loop but reassigned to a new HashMap on every pass, so no two list
		// entries share one map object.
		HashMap<String, Object> map = null;
		ArrayList<HashMap<String, Object>> mainMemuList = new ArrayList<>();
		// i runs from 1 to 48, and the switch maps i to f(i-1): i = 1 stores f0 and i = 48 stores
		// f47. The switch has no default, so raising the bound without adding cases would append
		// maps with no keys at all.
		for (int i = 1; i < 49; i++) {
			map = new HashMap<String, Object>();
			switch (i) {
				case 1:
					// The case number is one higher than the drawable suffix throughout this
					// switch; keep that offset when inserting or reordering entries.
					map.put("ItemImage", R.drawable.f0);
					map.put("ItemText", "");
					break;
				case 2:
					map.put("ItemImage", R.drawable.f1);
					map.put("ItemText", "");
					break;
				case 3:
					map.put("ItemImage", R.drawable.f2);
					map.put("ItemText", "");
					break;
				case 4:
					map.put("ItemImage", R.drawable.f3);
					map.put("ItemText", "");
					break;
				case 5:
					map.put("ItemImage", R.drawable.f4);
					map.put("ItemText", "");
					break;
				case 6:
					map.put("ItemImage", R.drawable.f5);
					map.put("ItemText", "");
					break;
				case 7:
					map.put("ItemImage", R.drawable.f6);
					map.put("ItemText", "");
					break;
				case 8:
					map.put("ItemImage", R.drawable.f7);
					map.put("ItemText", "");
					break;
				case 9:
					map.put("ItemImage", R.drawable.f8);
					map.put("ItemText", "");
					break;
				case 10:
					map.put("ItemImage", R.drawable.f9);
					map.put("ItemText", "");
					break;
				case 11:
					map.put("ItemImage", R.drawable.f10);
					map.put("ItemText", "");
					break;
				case 12:
					map.put("ItemImage", R.drawable.f11);
					map.put("ItemText", "");
					break;
				case 13:
					map.put("ItemImage", R.drawable.f12);
					map.put("ItemText", "");
					break;
				case 14:
					map.put("ItemImage", R.drawable.f13);
					map.put("ItemText", "");
					break;
				case 15:
					map.put("ItemImage", R.drawable.f14);
					map.put("ItemText", "");
					break;
				case 16:
					map.put("ItemImage", R.drawable.f15);
					map.put("ItemText", "");
					break;
				case 17:
					map.put("ItemImage", R.drawable.f16);
					map.put("ItemText", "");
					break;
				case 18:
					map.put("ItemImage", R.drawable.f17);
					map.put("ItemText", "");
					break;
				case 19:
					map.put("ItemImage", R.drawable.f18);
					map.put("ItemText", "");
					break;
				case 20:
					map.put("ItemImage", R.drawable.f19);
					map.put("ItemText", "");
					break;
				case 21:
					map.put("ItemImage", R.drawable.f20);
					map.put("ItemText", "");
					break;
				case 22:
					map.put("ItemImage", R.drawable.f21);
					map.put("ItemText", "");
					break;
				case 23:
					map.put("ItemImage", R.drawable.f22);
					map.put("ItemText", "");
					break;
				case 24:
					map.put("ItemImage", R.drawable.f23);
					map.put("ItemText", "");
					break;
				case 25:
					map.put("ItemImage", R.drawable.f24);
					map.put("ItemText", "");
					break;
				case 26:
					map.put("ItemImage", R.drawable.f25);
					map.put("ItemText", "");
					break;
				case 27:
					map.put("ItemImage", R.drawable.f26);
					map.put("ItemText", "");
					break;
				case 28:
					map.put("ItemImage", R.drawable.f27);
					map.put("ItemText", "");
					break;
				case 29:
					map.put("ItemImage", R.drawable.f28);
					map.put("ItemText", "");
					break;
				case 30:
					map.put("ItemImage", R.drawable.f29);
					map.put("ItemText", "");
					break;
				case 31:
					map.put("ItemImage", R.drawable.f30);
					map.put("ItemText", "");
					break;
				case 32:
					map.put("ItemImage", R.drawable.f31);
					map.put("ItemText", "");
					break;
				case 33:
					map.put("ItemImage", R.drawable.f32);
					map.put("ItemText", "");
					break;
				case 34:
					map.put("ItemImage", R.drawable.f33);
					map.put("ItemText", "");
					break;
				case 35:
					map.put("ItemImage", R.drawable.f34);
					map.put("ItemText", "");
					break;
				case 36:
					map.put("ItemImage", R.drawable.f35);
					map.put("ItemText", "");
					break;
				case 37:
					map.put("ItemImage", R.drawable.f36);
					map.put("ItemText", "");
					break;
				case 38:
					map.put("ItemImage", R.drawable.f37);
					map.put("ItemText", "");
					break;
				case 39:
					map.put("ItemImage", R.drawable.f38);
					map.put("ItemText", "");
					break;
				case 40:
					map.put("ItemImage", R.drawable.f39);
					map.put("ItemText", "");
					break;
				case 41:
					map.put("ItemImage", R.drawable.f40);
					map.put("ItemText", "");
					break;
				case 42:
					map.put("ItemImage", R.drawable.f41);
					map.put("ItemText", "");
					break;
				case 43:
					map.put("ItemImage", R.drawable.f42);
					map.put("ItemText", "");
					break;
				case 44:
					map.put("ItemImage", R.drawable.f43);
					map.put("ItemText", "");
					break;
				case 45:
					map.put("ItemImage", R.drawable.f44);
					map.put("ItemText", "");
					break;
				case 46:
					map.put("ItemImage", R.drawable.f45);
					map.put("ItemText", "");
					break;
				case 47:
					map.put("ItemImage", R.drawable.f46);
					map.put("ItemText", "");
					break;
				case 48:
					map.put("ItemImage", R.drawable.f47);
					map.put("ItemText", "");
					break;
			}

			// The add sits after the switch, so every pass adds exactly one entry, and the list
			// length always equals the number of loop passes.
			mainMemuList.add(map);
		}
		// A new list is built on every call, so a caller may change or reorder it without
		// affecting later calls.
		return mainMemuList;
	}

	/**
	 * 二级数据
	 * 
	 * @return
	 */
	public static ArrayList<HashMap<String, Object>> getSecondData() {
		// Builds the second list with the same map layout as getMainData, continuing the
		// numbering. Index k holds drawable f(48+k), so index 0 is f48 and index 41 is f89.
		HashMap<String, Object> map = null;
		ArrayList<HashMap<String, Object>> sencondMemuList = new ArrayList<>();
		// The bound 43 runs i from 1 to 42, one value for each case below, making the list 42
		// entries long.
		for (int i = 1; i < 43; i++) {
			map = new HashMap<String, Object>();
			// Each case number is 47 lower than its drawable suffix: i = 1 stores f48 and i = 42
			// stores f89.
			switch (i) {
			case 1:
				map.put("ItemImage", R.drawable.f48);
				map.put("ItemText", "");
				break;
			case 2:
				map.put("ItemImage", R.drawable.f49);
				map.put("ItemText", "");
				break;
			case 3:
				map.put("ItemImage", R.drawable.f50);
				map.put("ItemText", "");
				break;
			case 4:
				map.put("ItemImage", R.drawable.f51);
				map.put("ItemText", "");
				break;
			case 5:
				map.put("ItemImage", R.drawable.f52);
				map.put("ItemText", "");
				break;
			case 6:
				map.put("ItemImage", R.drawable.f53);
				map.put("ItemText", "");
				break;
			// Cases 1 to 6 store an empty ItemText. From this case on, the value is a single
			// space, so code comparing ItemText with "" sees these 36 entries as different from
			// the first six.
			case 7:
				map.put("ItemImage", R.drawable.f54);
				map.put("ItemText", " ");
				break;
			case 8:
				map.put("ItemImage", R.drawable.f55);
				map.put("ItemText", " ");
				break;
			case 9:
				map.put("ItemImage", R.drawable.f56);
				map.put("ItemText", " ");
				break;
			case 10:
				map.put("ItemImage", R.drawable.f57);
				map.put("ItemText", " ");
				break;
			case 11:
				map.put("ItemImage", R.drawable.f58);
				map.put("ItemText", " ");
				break;
			case 12:
				map.put("ItemImage", R.drawable.f59);
				map.put("ItemText", " ");
				break;
			case 13:
				map.put("ItemImage", R.drawable.f60);
				map.put("ItemText", " ");
				break;
			case 14:
				map.put("ItemImage", R.drawable.f61);
				map.put("ItemText", " ");
				break;
			case 15:
				map.put("ItemImage", R.drawable.f62);
				map.put("ItemText", " ");
				break;
			case 16:
				map.put("ItemImage", R.drawable.f63);
				map.put("ItemText", " ");
				break;
			case 17:
				map.put("ItemImage", R.drawable.f64);
				map.put("ItemText", " ");
				break;
			case 18:
				map.put("ItemImage", R.drawable.f65);
				map.put("ItemText", " ");
				break;
			case 19:
				map.put("ItemImage", R.drawable.f66);
				map.put("ItemText", " ");
				break;
			case 20:
				map.put("ItemImage", R.drawable.f67);
				map.put("ItemText", " ");
				break;
			case 21:
				map.put("ItemImage", R.drawable.f68);
				map.put("ItemText", " ");
				break;
			case 22:
				map.put("ItemImage", R.drawable.f69);
				map.put("ItemText", " ");
				break;
			case 23:
				map.put("ItemImage", R.drawable.f70);
				map.put("ItemText", " ");
				break;
			case 24:
				map.put("ItemImage", R.drawable.f71);
				map.put("ItemText", " ");
				break;
			case 25:
				map.put("ItemImage", R.drawable.f72);
				map.put("ItemText", " ");
				break;
			case 26:
				map.put("ItemImage", R.drawable.f73);
				map.put("ItemText", " ");
				break;
			case 27:
				map.put("ItemImage", R.drawable.f74);
				map.put("ItemText", " ");
				break;
			case 28:
				map.put("ItemImage", R.drawable.f75);
				map.put("ItemText", " ");
				break;
			case 29:
				map.put("ItemImage", R.drawable.f76);
				map.put("ItemText", " ");
				break;
			case 30:
				map.put("ItemImage", R.drawable.f77);
				map.put("ItemText", " ");
				break;
			case 31:
				map.put("ItemImage", R.drawable.f78);
				map.put("ItemText", " ");
				break;
			case 32:
				map.put("ItemImage", R.drawable.f79);
				map.put("ItemText", " ");
				break;
			case 33:
				map.put("ItemImage", R.drawable.f80);
				map.put("ItemText", " ");
				break;
			case 34:
				map.put("ItemImage", R.drawable.f81);
				map.put("ItemText", " ");
				break;
			case 35:
				map.put("ItemImage", R.drawable.f82);
				map.put("ItemText", " ");
				break;
			case 36:
				map.put("ItemImage", R.drawable.f83);
				map.put("ItemText", " ");
				break;
			case 37:
				map.put("ItemImage", R.drawable.f84);
				map.put("ItemText", " ");
				break;
			case 38:
				map.put("ItemImage", R.drawable.f85);
				map.put("ItemText", " ");
				break;
			case 39:
				map.put("ItemImage", R.drawable.f86);
				map.put("ItemText", " ");
				break;
			case 40:
				map.put("ItemImage", R.drawable.f87);
				map.put("ItemText", " ");
				break;
			case 41:
				map.put("ItemImage", R.drawable.f88);
				map.put("ItemText", " ");
				break;
			case 42:
				map.put("ItemImage", R.drawable.f89);
				map.put("ItemText", " ");
				break;
			}
			// Each map is added as built; every value of i matches one case.
			sencondMemuList.add(map);
		}
		// Returns a new list per call. Together with the 48 entries from getMainData, the two
		// lists cover all 90 tokens [f0] to [f89] that getText can produce.
		return sencondMemuList;
	}
}
