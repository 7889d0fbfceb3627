/*
 * Holds the themes a subclass builds in createPostTheme, which the constructor runs before
 * subclass field initializers, and hands them out by a wrapping index.
 */
package com.raltetix.mobizen.gametalk.post.thema;

import java.util.ArrayList;

/**
 * 새로운 테마가 추가되면 자신만의 PostTheme객체를 만들어서 postThemes에 put해준다.
 */
public abstract class PostThemeGroup {

	protected ArrayList<PostTheme> postThemes = new ArrayList<PostTheme>();

	public PostThemeGroup() {
		createPostTheme();
	}

	public abstract void createPostTheme();
	
	public PostTheme getPostTheme(int index) {
		if(postThemes != null && !postThemes.isEmpty()) {
			// With 3 themes, index 4 returns theme 1.
			return postThemes.get(index % postThemes.size());
		}
		return null;
	}
	
	public boolean equalsTheme(int index, String themeName){
	    if(postThemes != null && !postThemes.isEmpty()) {
            return themeName.equalsIgnoreCase(postThemes.get(index % postThemes.size()).themeName);
        }
	    return false;
	}
	
	public int getAlphaColor(float alpha, int addr){
        int alphaValue = (int)(255 * alpha);
        // Alpha 0.5 gives 127, placed in the top byte over the color's RGB.
        return (alphaValue << 24) | (addr & 0x00ffffff);
    }
}
