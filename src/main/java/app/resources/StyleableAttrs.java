/*
 * Publishes 294 int fields and 35 int arrays, all blank finals filled exactly once by the single
 * static initializer at the end, which runs when the class is first initialized. The scalar fields
 * take small values from 0 to 64, with many values repeated. Each array lists larger positive
 * values in strictly ascending order, so any value below 16844200 comes ahead of those from
 * 2130968611 up. No method or instance state exists, and other code only reads these fields.
 * Several arrays share values and two hold identical contents, yet each field refers to its own
 * array object.
 */
package app.resources;

public final class StyleableAttrs {
  /**
   * Each scalar from here to attr294 is a blank final, so the compiler demands exactly one
   * assignment in the static block: deleting or doubling an assignment there breaks compilation.
   * Having no constant initializer, none is a constant variable, so none can be a switch case
   * label. A read from another class goes through the field and first triggers this class's
   * initialization.
   */
  public static final int attr1;

  public static final int attr2;

  public static final int attr3;

  public static final int attr4;

  public static final int attr5;

  public static final int attr6;

  public static final int attr7;

  public static final int attr8;

  public static final int attr9;

  public static final int attr10;

  public static final int attr11;

  public static final int attr12;

  public static final int attr13;

  public static final int attr14;

  public static final int attr15;

  public static final int attr16;

  public static final int attr17;

  public static final int attr18;

  public static final int attr19;

  public static final int attr20;

  public static final int attr21;

  public static final int attr22;

  public static final int attr23;

  public static final int attr24;

  public static final int attr25;

  public static final int attr26;

  public static final int attr27;

  public static final int attr28;

  public static final int attr29;

  public static final int attr30;

  public static final int attr31;

  public static final int attr32;

  public static final int attr33;

  public static final int attr34;

  public static final int attr35;

  public static final int attr36;

  public static final int attr37;

  public static final int attr38;

  public static final int attr39;

  public static final int attr40;

  public static final int attr41;

  public static final int attr42;

  public static final int attr43;

  public static final int attr44;

  public static final int attr45;

  public static final int attr46;

  public static final int attr47;

  public static final int attr48;

  public static final int attr49;

  public static final int attr50;

  public static final int attr51;

  public static final int attr52;

  public static final int attr53;

  public static final int attr54;

  public static final int attr55;

  public static final int attr56;

  public static final int attr57;

  public static final int attr58;

  public static final int attr59;

  public static final int attr60;

  public static final int attr61;

  public static final int attr62;

  public static final int attr63;

  public static final int attr64;

  public static final int attr65;

  public static final int attr66;

  public static final int attr67;

  public static final int attr68;

  public static final int attr69;

  public static final int attr70;

  public static final int attr71;

  public static final int attr72;

  public static final int attr73;

  public static final int attr74;

  public static final int attr75;

  public static final int attr76;

  public static final int attr77;

  public static final int attr78;

  public static final int attr79;

  public static final int attr80;

  public static final int attr81;

  public static final int attr82;

  public static final int attr83;

  public static final int attr84;

  public static final int attr85;

  public static final int attr86;

  public static final int attr87;

  public static final int attr88;

  public static final int attr89;

  public static final int attr90;

  public static final int attr91;

  public static final int attr92;

  public static final int attr93;

  public static final int attr94;

  public static final int attr95;

  public static final int attr96;

  public static final int attr97;

  public static final int attr98;

  public static final int attr99;

  public static final int attr100;

  public static final int attr101;

  public static final int attr102;

  public static final int attr103;

  public static final int attr104;

  public static final int attr105;

  public static final int attr106;

  public static final int attr107;

  public static final int attr108;

  public static final int attr109;

  public static final int attr110;

  public static final int attr111;

  public static final int attr112;

  public static final int attr113;

  public static final int attr114;

  public static final int attr115;

  public static final int attr116;

  public static final int attr117;

  public static final int attr118;

  public static final int attr119;

  public static final int attr120;

  public static final int attr121;

  public static final int attr122;

  public static final int attr123;

  public static final int attr124;

  public static final int attr125;

  public static final int attr126;

  public static final int attr127;

  public static final int attr128;

  public static final int attr129;

  public static final int attr130;

  public static final int attr131;

  public static final int attr132;

  public static final int attr133;

  public static final int attr134;

  public static final int attr135;

  public static final int attr136;

  public static final int attr137;

  public static final int attr138;

  public static final int attr139;

  public static final int attr140;

  public static final int attr141;

  public static final int attr142;

  public static final int attr143;

  public static final int attr144;

  public static final int attr145;

  public static final int attr146;

  public static final int attr147;

  public static final int attr148;

  public static final int attr149;

  public static final int attr150;

  public static final int attr151;

  public static final int attr152;

  public static final int attr153;

  public static final int attr154;

  public static final int attr155;

  public static final int attr156;

  public static final int attr157;

  public static final int attr158;

  public static final int attr159;

  public static final int attr160;

  public static final int attr161;

  public static final int attr162;

  public static final int attr163;

  public static final int attr164;

  public static final int attr165;

  public static final int attr166;

  public static final int attr167;

  public static final int attr168;

  public static final int attr169;

  public static final int attr170;

  public static final int attr171;

  public static final int attr172;

  public static final int attr173;

  public static final int attr174;

  public static final int attr175;

  public static final int attr176;

  public static final int attr177;

  public static final int attr178;

  public static final int attr179;

  public static final int attr180;

  public static final int attr181;

  public static final int attr182;

  public static final int attr183;

  public static final int attr184;

  public static final int attr185;

  public static final int attr186;

  public static final int attr187;

  public static final int attr188;

  public static final int attr189;

  public static final int attr190;

  public static final int attr191;

  public static final int attr192;

  public static final int attr193;

  public static final int attr194;

  public static final int attr195;

  public static final int attr196;

  public static final int attr197;

  public static final int attr198;

  public static final int attr199;

  public static final int attr200;

  public static final int attr201;

  public static final int attr202;

  public static final int attr203;

  public static final int attr204;

  public static final int attr205;

  public static final int attr206;

  public static final int attr207;

  public static final int attr208;

  public static final int attr209;

  public static final int attr210;

  public static final int attr211;

  public static final int attr212;

  public static final int attr213;

  public static final int attr214;

  public static final int attr215;

  public static final int attr216;

  public static final int attr217;

  public static final int attr218;

  public static final int attr219;

  public static final int attr220;

  public static final int attr221;

  public static final int attr222;

  public static final int attr223;

  public static final int attr224;

  public static final int attr225;

  public static final int attr226;

  public static final int attr227;

  public static final int attr228;

  public static final int attr229;

  public static final int attr230;

  public static final int attr231;

  public static final int attr232;

  public static final int attr233;

  public static final int attr234;

  public static final int attr235;

  public static final int attr236;

  public static final int attr237;

  public static final int attr238;

  public static final int attr239;

  public static final int attr240;

  public static final int attr241;

  public static final int attr242;

  public static final int attr243;

  public static final int attr244;

  public static final int attr245;

  public static final int attr246;

  public static final int attr247;

  public static final int attr248;

  public static final int attr249;

  public static final int attr250;

  public static final int attr251;

  public static final int attr252;

  public static final int attr253;

  public static final int attr254;

  public static final int attr255;

  public static final int attr256;

  public static final int attr257;

  public static final int attr258;

  public static final int attr259;

  public static final int attr260;

  public static final int attr261;

  public static final int attr262;

  public static final int attr263;

  public static final int attr264;

  public static final int attr265;

  public static final int attr266;

  public static final int attr267;

  public static final int attr268;

  public static final int attr269;

  public static final int attr270;

  public static final int attr271;

  public static final int attr272;

  public static final int attr273;

  public static final int attr274;

  public static final int attr275;

  public static final int attr276;

  public static final int attr277;

  public static final int attr278;

  public static final int attr279;

  public static final int attr280;

  public static final int attr281;

  public static final int attr282;

  public static final int attr283;

  public static final int attr284;

  public static final int attr285;

  public static final int attr286;

  public static final int attr287;

  public static final int attr288;

  public static final int attr289;

  public static final int attr290;

  public static final int attr291;

  public static final int attr292;

  public static final int attr293;

  public static final int attr294;

  /**
   * These fields are final only as references: the elements of each array stay writable, so a
   * store through any of these fields changes the value every later reader sees.
   */
  public static final int[] attrSet1;

  public static final int[] attrSet2;

  public static final int[] attrSet3;

  public static final int[] attrSet4;

  public static final int[] attrSet5;

  public static final int[] attrSet6;

  public static final int[] attrSet7;

  public static final int[] attrSet8;

  public static final int[] attrSet9;

  public static final int[] attrSet10;

  public static final int[] attrSet11;

  public static final int[] attrSet12;

  public static final int[] attrSet13;

  public static final int[] attrSet14;

  public static final int[] attrSet15;

  public static final int[] attrSet16;

  public static final int[] attrSet17;

  public static final int[] attrSet18;

  public static final int[] attrSet19;

  public static final int[] attrSet20;

  public static final int[] attrSet21;

  public static final int[] attrSet22;

  public static final int[] attrSet23;

  public static final int[] attrSet24;

  public static final int[] attrSet25;

  public static final int[] attrSet26;

  public static final int[] attrSet27;

  public static final int[] attrSet28;

  public static final int[] attrSet29;

  public static final int[] attrSet30;

  public static final int[] attrSet31;

  public static final int[] attrSet32;

  public static final int[] attrSet33;

  public static final int[] attrSet34;

  public static final int[] attrSet35;

  static {
    // Assignments run once, top to bottom, scalars first and arrays after, and nothing here reads
    // a field back. The value 0 goes to attr2, attr5, attr8, attr17 and many more, so a value
    // alone cannot tell which field held it.
    attr1 = 29;
    attr2 = 0;
    attr3 = 8;
    attr4 = 24;
    attr5 = 0;
    // The scalars interleave several counting-up runs: attr1, attr6, attr12, attr16, attr20 and
    // attr26 get 29, 30, 31, 32, 33 and 34, so neighbouring fields seldom hold neighbouring
    // values.
    attr6 = 30;
    attr7 = 1;
    attr8 = 0;
    attr9 = 9;
    attr10 = 25;
    attr11 = 1;
    attr12 = 31;
    attr13 = 2;
    attr14 = 1;
    attr15 = 26;
    attr16 = 32;
    attr17 = 0;
    attr18 = 27;
    attr19 = 0;
    attr20 = 33;
    attr21 = 0;
    attr22 = 0;
    attr23 = 1;
    attr24 = 28;
    attr25 = 1;
    attr26 = 34;
    attr27 = 1;
    attr28 = 2;
    attr29 = 29;
    attr30 = 2;
    attr31 = 35;
    attr32 = 0;
    attr33 = 3;
    attr34 = 30;
    attr35 = 3;
    attr36 = 36;
    attr37 = 1;
    attr38 = 0;
    attr39 = 4;
    attr40 = 31;
    attr41 = 4;
    attr42 = 37;
    attr43 = 2;
    attr44 = 1;
    attr45 = 5;
    attr46 = 32;
    attr47 = 5;
    // attr48 takes 39 right after attr42's 37, and 38 goes to attr78 further down instead.
    attr48 = 39;
    attr49 = 3;
    attr50 = 2;
    attr51 = 6;
    attr52 = 33;
    attr53 = 6;
    attr54 = 40;
    attr55 = 4;
    attr56 = 7;
    attr57 = 34;
    attr58 = 7;
    attr59 = 41;
    attr60 = 5;
    attr61 = 0;
    attr62 = 35;
    attr63 = 8;
    attr64 = 6;
    attr65 = 1;
    attr66 = 0;
    attr67 = 36;
    attr68 = 9;
    attr69 = 0;
    attr70 = 7;
    attr71 = 2;
    attr72 = 1;
    attr73 = 37;
    attr74 = 10;
    attr75 = 1;
    attr76 = 8;
    attr77 = 2;
    attr78 = 38;
    attr79 = 11;
    attr80 = 2;
    attr81 = 9;
    attr82 = 0;
    attr83 = 3;
    attr84 = 39;
    attr85 = 12;
    attr86 = 3;
    attr87 = 10;
    attr88 = 1;
    attr89 = 4;
    attr90 = 40;
    attr91 = 13;
    attr92 = 4;
    attr93 = 11;
    attr94 = 2;
    attr95 = 5;
    attr96 = 41;
    attr97 = 14;
    attr98 = 5;
    attr99 = 12;
    attr100 = 6;
    attr101 = 42;
    attr102 = 15;
    attr103 = 6;
    attr104 = 13;
    attr105 = 0;
    attr106 = 7;
    attr107 = 43;
    attr108 = 16;
    attr109 = 14;
    attr110 = 1;
    attr111 = 8;
    attr112 = 44;
    attr113 = 17;
    attr114 = 0;
    attr115 = 15;
    attr116 = 2;
    attr117 = 9;
    attr118 = 45;
    attr119 = 1;
    attr120 = 16;
    attr121 = 3;
    attr122 = 10;
    attr123 = 46;
    attr124 = 0;
    attr125 = 19;
    attr126 = 4;
    attr127 = 12;
    attr128 = 47;
    attr129 = 1;
    attr130 = 0;
    attr131 = 20;
    attr132 = 14;
    attr133 = 48;
    attr134 = 2;
    attr135 = 1;
    attr136 = 0;
    attr137 = 49;
    attr138 = 3;
    attr139 = 2;
    attr140 = 0;
    attr141 = 1;
    attr142 = 0;
    attr143 = 50;
    attr144 = 0;
    attr145 = 4;
    attr146 = 1;
    attr147 = 2;
    attr148 = 51;
    attr149 = 1;
    attr150 = 5;
    attr151 = 0;
    attr152 = 2;
    attr153 = 3;
    attr154 = 0;
    attr155 = 52;
    attr156 = 2;
    attr157 = 6;
    attr158 = 1;
    attr159 = 4;
    attr160 = 1;
    attr161 = 53;
    attr162 = 3;
    attr163 = 7;
    attr164 = 1;
    attr165 = 5;
    attr166 = 2;
    attr167 = 54;
    attr168 = 4;
    attr169 = 8;
    attr170 = 0;
    attr171 = 2;
    attr172 = 6;
    attr173 = 3;
    // attr174 jumps from attr167's 54 to 57, and no scalar anywhere takes 55 or 56.
    attr174 = 57;
    attr175 = 5;
    attr176 = 9;
    attr177 = 1;
    attr178 = 3;
    attr179 = 7;
    attr180 = 4;
    attr181 = 58;
    attr182 = 6;
    attr183 = 10;
    attr184 = 2;
    attr185 = 4;
    attr186 = 8;
    attr187 = 5;
    attr188 = 59;
    attr189 = 7;
    attr190 = 11;
    attr191 = 3;
    attr192 = 6;
    attr193 = 9;
    attr194 = 6;
    attr195 = 60;
    attr196 = 12;
    attr197 = 4;
    attr198 = 7;
    attr199 = 10;
    attr200 = 7;
    attr201 = 61;
    attr202 = 0;
    attr203 = 13;
    attr204 = 5;
    attr205 = 8;
    attr206 = 11;
    attr207 = 8;
    attr208 = 62;
    attr209 = 1;
    attr210 = 14;
    attr211 = 6;
    attr212 = 9;
    attr213 = 12;
    attr214 = 9;
    attr215 = 63;
    attr216 = 2;
    attr217 = 15;
    attr218 = 7;
    attr219 = 13;
    attr220 = 10;
    // attr221 is the only field given 64, the largest scalar, and every other scalar lies between
    // 0 and 63.
    attr221 = 64;
    attr222 = 16;
    attr223 = 8;
    attr224 = 0;
    attr225 = 11;
    attr226 = 0;
    attr227 = 17;
    attr228 = 9;
    attr229 = 1;
    attr230 = 0;
    attr231 = 12;
    attr232 = 0;
    attr233 = 1;
    attr234 = 18;
    attr235 = 10;
    attr236 = 2;
    attr237 = 13;
    attr238 = 1;
    attr239 = 2;
    attr240 = 19;
    attr241 = 11;
    attr242 = 3;
    attr243 = 0;
    attr244 = 14;
    attr245 = 2;
    attr246 = 3;
    attr247 = 20;
    attr248 = 12;
    attr249 = 4;
    attr250 = 15;
    attr251 = 4;
    attr252 = 21;
    attr253 = 15;
    attr254 = 5;
    attr255 = 0;
    attr256 = 16;
    attr257 = 5;
    attr258 = 22;
    attr259 = 16;
    attr260 = 6;
    attr261 = 1;
    attr262 = 17;
    attr263 = 6;
    attr264 = 23;
    attr265 = 7;
    attr266 = 2;
    attr267 = 18;
    attr268 = 7;
    attr269 = 24;
    attr270 = 0;
    attr271 = 8;
    attr272 = 3;
    attr273 = 19;
    attr274 = 8;
    attr275 = 25;
    attr276 = 9;
    attr277 = 4;
    attr278 = 20;
    attr279 = 9;
    attr280 = 26;
    attr281 = 0;
    attr282 = 5;
    attr283 = 21;
    attr284 = 10;
    attr285 = 27;
    attr286 = 1;
    attr287 = 0;
    attr288 = 6;
    attr289 = 22;
    attr290 = 11;
    attr291 = 28;
    attr292 = 1;
    attr293 = 7;
    attr294 = 23;
    // attrSet1 has 8 entries, 3 below 16844200 and 5 above. Its first value 16842964 also opens
    // attrSet16, and 2130969030 recurs in attrSet11, attrSet16, attrSet27 and attrSet31.
    attrSet1 = new int[] {
      16842964,
      16843919,
      16844096,
      2130969030,
      2130969055,
      2130969309,
      2130969310,
      2130969656
    };
    // Three consecutive values, each one more than the last, from 2130969305 to 2130969307.
    attrSet2 = new int[] {
      2130969305,
      2130969306,
      2130969307
    };
    // 12 entries, all from 2130968689 up, with none in the lower range.
    attrSet3 = new int[] {
      2130968689,
      2130968702,
      2130968703,
      2130968705,
      2130968706,
      2130968707,
      2130969156,
      2130969157,
      2130969393,
      2130969445,
      2130969839,
      2130969840
    };
    // Two entries, one from each range: 16843072, then 2130969198.
    attrSet4 = new int[] {
      16843072,
      2130969198
    };
    // 19 entries, opening with three lower values. It ends with 2130969594 and 2130969597, the
    // same pair that makes up all of attrSet22.
    attrSet5 = new int[] {
      16843039,
      16843040,
      16843840,
      2130968698,
      2130968714,
      2130968715,
      2130968716,
      2130968717,
      2130968718,
      2130968720,
      2130968721,
      2130968722,
      2130969136,
      2130969456,
      2130969458,
      2130969459,
      2130969462,
      2130969594,
      2130969597
    };
    // 42 entries (7 lower, 35 upper), second in size only to attrSet34. Its 16843039 also appears
    // in attrSet5, attrSet31 and attrSet34.
    attrSet6 = new int[] {
      16842804,
      16842901,
      16842904,
      16842923,
      16843039,
      16843087,
      16843237,
      2130968812,
      2130968813,
      2130968816,
      2130968817,
      2130968819,
      2130968820,
      2130968821,
      2130968823,
      2130968824,
      2130968825,
      2130968826,
      2130968827,
      2130968828,
      2130968829,
      2130968834,
      2130968835,
      2130968836,
      2130968838,
      2130968849,
      2130968850,
      2130968851,
      2130968852,
      2130968853,
      2130968854,
      2130968855,
      2130969046,
      2130969147,
      2130969170,
      2130969174,
      2130969518,
      2130969594,
      2130969597,
      2130969607,
      2130969760,
      2130969770
    };
    // 7 entries. Its 2130969590 and 2130969614 are also the last two values of attrSet17.
    attrSet7 = new int[] {
      2130968811,
      2130968830,
      2130968831,
      2130968832,
      2130969590,
      2130969613,
      2130969614
    };
    // Two upper values, 2130968844 and 2130968847.
    attrSet8 = new int[] {
      2130968844,
      2130968847
    };
    // Three entries. The middle value 2130969381 is the sole entry of attrSet28.
    attrSet9 = new int[] {
      2130968845,
      2130969381,
      2130969591
    };
    // Two consecutive values. The first, 2130968712, is also the sole entry of attrSet12.
    attrSet10 = new int[] {
      2130968712,
      2130968713
    };
    // 17 entries. Its first value 16842766 also opens attrSet34, and it ends with 2130969836.
    attrSet11 = new int[] {
      16842766,
      2130968698,
      2130968699,
      2130968724,
      2130969030,
      2130969046,
      2130969077,
      2130969078,
      2130969147,
      2130969158,
      2130969395,
      2130969492,
      2130969518,
      2130969594,
      2130969597,
      2130969607,
      2130969836
    };
    // A one-element array, so index 0 is its only valid index.
    attrSet12 = new int[] {
      2130968712
    };
    // Two upper values, 2130969215 and 2130969315.
    attrSet13 = new int[] {
      2130969215,
      2130969315
    };
    // Three entries, two lower and one upper.
    attrSet14 = new int[] {
      16843017,
      16843264,
      2130969130
    };
    // A single lower value that no other array here contains.
    attrSet15 = new int[] {
      16843296
    };
    // 21 entries, holding the run 16843191 to 16843194 that also opens attrSet19. It also holds
    // 2130968940, the one value missing from attrSet30's run.
    attrSet16 = new int[] {
      16842964,
      16843191,
      16843192,
      16843193,
      16843194,
      16843237,
      2130968698,
      2130968699,
      2130968940,
      2130969030,
      2130969169,
      2130969171,
      2130969172,
      2130969173,
      2130969175,
      2130969176,
      2130969518,
      2130969594,
      2130969597,
      2130969658,
      2130969659
    };
    // Three entries, two of them shared with attrSet7.
    attrSet17 = new int[] {
      2130968810,
      2130969590,
      2130969614
    };
    // 10 entries. Its last value, 2130969875, is the largest in any array here and still below
    // Integer.MAX_VALUE (2147483647), so every literal fits an int.
    attrSet18 = new int[] {
      16843277,
      2130968966,
      2130968967,
      2130968968,
      2130968969,
      2130969444,
      2130969504,
      2130969873,
      2130969874,
      2130969875
    };
    // 10 entries. Its last value 2130969221 also appears in attrSet27.
    attrSet19 = new int[] {
      16843191,
      16843192,
      16843193,
      16843194,
      2130969196,
      2130969208,
      2130969209,
      2130969216,
      2130969217,
      2130969221
    };
    // Same two values as attrSet21, but a separate array: == between them is false, Arrays.equals
    // is true, and writing into one leaves the other unchanged.
    attrSet20 = new int[] {
      2130968756,
      2130969837
    };
    // Identical in content to attrSet20 and distinct in identity.
    attrSet21 = new int[] {
      2130968756,
      2130969837
    };
    // Just the pair 2130969594 and 2130969597, which also sits in attrSet5, attrSet6, attrSet11,
    // attrSet16 and attrSet34.
    attrSet22 = new int[] {
      2130969594,
      2130969597
    };
    // Differs from attrSet24 only in its first value. Both share 16844159 and 2130969314.
    attrSet23 = new int[] {
      16843958,
      16844159,
      2130969314
    };
    // Three entries. The first, 16842804, also opens attrSet6 and attrSet35.
    attrSet24 = new int[] {
      16842804,
      16844159,
      2130969314
    };
    // Three upper values with no lower entry.
    attrSet25 = new int[] {
      2130969438,
      2130969667,
      2130969793
    };
    // 5 entries. It contains 2130969594 but not its frequent partner 2130969597.
    attrSet26 = new int[] {
      16843093,
      16843097,
      16843173,
      2130969352,
      2130969594
    };
    // 14 entries, all upper, ending with 2130969221, 2130969231 and 2130969401.
    attrSet27 = new int[] {
      2130968698,
      2130969030,
      2130969194,
      2130969195,
      2130969200,
      2130969201,
      2130969205,
      2130969206,
      2130969207,
      2130969219,
      2130969220,
      2130969221,
      2130969231,
      2130969401
    };
    // A single value shared with attrSet9.
    attrSet28 = new int[] {
      2130969381
    };
    // A single value, 2130968719, found in no other array here.
    attrSet29 = new int[] {
      2130968719
    };
    // 10 entries running from 2130968935 to 2130968945 that skip 2130968940, which attrSet16
    // holds.
    attrSet30 = new int[] {
      2130968935,
      2130968936,
      2130968937,
      2130968938,
      2130968939,
      2130968941,
      2130968942,
      2130968943,
      2130968944,
      2130968945
    };
    // 8 entries, one lower value and seven upper.
    attrSet31 = new int[] {
      16843039,
      2130968611,
      2130968668,
      2130968695,
      2130968698,
      2130968699,
      2130969030,
      2130969391
    };
    // 16 entries, 12 lower then 4 upper, including the runs 16842901 to 16842904 and 16843105 to
    // 16843108.
    attrSet32 = new int[] {
      16842901,
      16842902,
      16842903,
      16842904,
      16842906,
      16842907,
      16843105,
      16843106,
      16843107,
      16843108,
      16843692,
      16844165,
      2130969117,
      2130969127,
      2130969719,
      2130969769
    };
    // A single upper value, 2130969764.
    attrSet33 = new int[] {
      2130969764
    };
    // The largest array, 65 entries: 5 lower values then 60 upper, many in short consecutive runs
    // such as 2130968732 to 2130968742.
    attrSet34 = new int[] {
      16842766,
      16842906,
      16843039,
      16843071,
      16843088,
      2130968732,
      2130968733,
      2130968734,
      2130968735,
      2130968736,
      2130968737,
      2130968738,
      2130968739,
      2130968740,
      2130968741,
      2130968742,
      2130968946,
      2130968947,
      2130968948,
      2130968949,
      2130968950,
      2130968951,
      2130969038,
      2130969039,
      2130969040,
      2130969041,
      2130969042,
      2130969043,
      2130969047,
      2130969048,
      2130969049,
      2130969050,
      2130969051,
      2130969052,
      2130969053,
      2130969056,
      2130969142,
      2130969143,
      2130969144,
      2130969145,
      2130969150,
      2130969151,
      2130969152,
      2130969153,
      2130969466,
      2130969467,
      2130969468,
      2130969469,
      2130969470,
      2130969480,
      2130969481,
      2130969482,
      2130969488,
      2130969489,
      2130969490,
      2130969594,
      2130969597,
      2130969644,
      2130969645,
      2130969646,
      2130969647,
      2130969648,
      2130969671,
      2130969672,
      2130969673
    };
    // The final assignment. Once it completes, class initialization ends and every field holds its
    // value.
    attrSet35 = new int[] {
      16842804,
      2130969044,
      2130969045
    };
  }
}
