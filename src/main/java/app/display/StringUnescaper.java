package app.display;

/**
 * Translates Java escape sequences (octal, unicode and single-character escapes) back into the characters they stand for.
 */
public class StringUnescaper {

	public static String unescapeJava(String s){
		char ch;

		if(s == null)
			return null;

		StringBuilder sb = new StringBuilder(s.length());

		int i=0;
		while (i < s.length()){
			ch = s.charAt(i);
			if(ch == '\\'){
				// A trailing lone backslash reads as an escaped backslash, so one '\' is output
				// and the index steps past the end.
				char nextChar = (i == s.length() - 1) ? '\\' : s
						.charAt(i + 1);
				// Reads up to three octal digits and stops at the first non-octal character.
				// "\101" gives 'A'. Values above 255 are kept, so "\777" gives char 511.
				if(nextChar >= '0' && nextChar <= '7'){
					String code = "" + nextChar; // first digit
					i++; // move past '\' onto the first digit

					if(i < s.length() - 1 && s.charAt(i +1) >= '0'&& s.charAt(i + 1) <= '7'){ // if it's octal else don't read past
						code += s.charAt(i +1);
						i++;

						if(i < s.length() - 1 && s.charAt(i + 1) >= '0' && s.charAt(i +1) <= '7') { // if it's a three digit octal
							code += s.charAt(i +1);
							i++;
						}
					}

					sb.append((char)Integer.parseInt(code,8));
					i++;
					continue;
				}

				switch(nextChar){
					case '\\':
						ch = '\\';
						break;
					case 'b':
						ch = '\b';
						break;
					case 't':
						ch = '\t';
						break;
					case 'n':
						ch = '\n';
						break;
					case 'f':
						ch = '\f';
						break;
					case 'r':
						ch = '\r';
						break;
					case '"':
						ch = '\"';
						break;
					case '\'':
						ch = '\'';
						break;
					case 'u':
						if(i < s.length() - 5) {
							final char ch1 = s.charAt(i + 2);
							final char ch2 = s.charAt(i + 3);
							final char ch3 = s.charAt(i + 4);
							final char ch4 = s.charAt(i + 5);
							sb.append(Character.toChars(Integer.parseInt(
									"" + ch1 + ch2 + ch3 + ch4, 16)));
							i = i + 6; // past '\', 'u' and the four hex digits
							continue;
						}
						ch = 'u';
						break;
					default:
						sb.append('\\');
						ch = nextChar;
						break;
				}
				// Together with the increment after the append, this moves past both the backslash
				// and the escape letter.
				i++;
			}
			sb.append(ch);
			i++;
		}
		return sb.toString();
	}
}
