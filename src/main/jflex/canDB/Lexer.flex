package canDB;

import java_cup.runtime.Symbol;

%%
%public
%class Lexer
%cup
%implements sym
%line
%xstate NSLIST
%eofval{
    return tok(EOF);
%eofval}

%{
    private Symbol tok(int type, Object value) {
        return new Symbol(type, yyline + 1, 0, value);
    }

    private Symbol tok(int type) {
        return tok(type, null);
    }
%}

%%
<NSLIST> {
    ":"                { return tok(COLON); }
    \R? [ \t]+ \w*     { }
    [^]                { yypushback(1); yybegin(YYINITIAL); }
}
"VERSION"              { return tok(VERSION); }
"NS_"                  { yybegin(NSLIST); return tok(NS); }
"BS_"                  { return tok(BS); }
"BU_"                  { return tok(BU); }
"BO_"                  { return tok(BO); }
"SG_"                  { return tok(SG); }
"EV_"                  { return tok(EV); }
"CM_"                  { return tok(CM); }
"BA_DEF_"              { return tok(BA_DEF); }
"BA_DEF_DEF_"          { return tok(BA_DEF_DEF); }
"BA_"                  { return tok(BA); }
"VAL_"                 { return tok(VAL); }
"VAL_TABLE_"           { return tok(VAL_TABLE); }
"BO_TX_BU_"            { return tok(BO_TX_BU); }
"SIG_VALTYPE_"         { return tok(SIG_VALTYPE); }
":"                    { return tok(COLON); }
";"                    { return tok(SEMI); }
"|"                    { return tok(BAR); }
","                    { return tok(COMMA); }
"("                    { return tok(LPAREN); }
")"                    { return tok(RPAREN); }
"["                    { return tok(LBRACK); }
"]"                    { return tok(RBRACK); }
"@" [01] [+-]          { return tok(ORDER, yytext()); }
\" ([^\"\\] | \\.)* \" { return tok(STRING, yytext().substring(1, yylength() - 1)); }
-? [0-9]+ (\. [0-9]*)? ([eE] [+-]? [0-9]+)? { return tok(NUM, Double.valueOf(yytext())); }
[A-Za-z_] \w*          { return tok(IDENT, yytext()); }
\s+                    { }
[^]                    { throw new java.io.IOException("Not DBC: '" + yytext() + "' at line " + (yyline + 1)); }
