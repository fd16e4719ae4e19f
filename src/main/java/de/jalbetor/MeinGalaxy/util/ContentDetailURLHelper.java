/*
 * Shortens the visible text of HTML anchors longer than 40 characters. It cuts the text and
 * appends a suffix string resource, leaving the tags unchanged. One lazily created instance is
 * shared through getInstance.
 */
package de.jalbetor.MeinGalaxy.util;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentDetailURLHelper {
	
	
	private final static int MAXSIZEOFLINK = 40;
	private final static int ENDTAGLENGTH = 4;
	private static ContentDetailURLHelper instance = null;
	
	private ContentDetailURLHelper(){
		
	}
	
	public String generateContentWithShortLinks(String htmlString){

		String shortPoints =MeinGalaxyApplication.getContext().getString(R.string.content_detail_points_for_long_links);
		// The groups are the opening tag, the link text and the closing tag. Anchors whose text
		// contains other tags do not match.
		Pattern pattern = Pattern.compile("(<a[^>]*>)([^<]*)(</a>)");
		Matcher matcher = pattern.matcher(htmlString);
        StringBuffer buffer = new StringBuffer();
        
        String result;
        // Matches of 40 characters or fewer get no appendReplacement call. The next
        // appendReplacement or appendTail copies them unchanged, so for example a 50-character
        // text becomes its first 40 characters plus the suffix.
        while( matcher.find() ) {
        	result = matcher.group(2);   // link text
        	int length = result.length();	
			if(length > MAXSIZEOFLINK){
				result = result.substring(0, MAXSIZEOFLINK);
				result += shortPoints;
				String shortURL = matcher.group(1)+result+matcher.group(3);
				// the replacement is literal text, not a regex replacement pattern
				matcher.appendReplacement(buffer, Matcher.quoteReplacement(shortURL));
				
			}
        }
        matcher.appendTail(buffer);
        
        
		return buffer.toString();	
	}

	/**
	 * The instance is created on the first call, and later calls return that same object.
	 */
	public static ContentDetailURLHelper getInstance(){
		ContentDetailURLHelper result = null;
		if(instance != null){
			result = instance;
		}else{
			instance = new ContentDetailURLHelper();
			result = instance;
		}
		return result;
	}

}
