/*
 * Holds the game's German display strings as static string arrays: a golden-goal message, team
 * names with matching three-letter codes, menu labels and help pages. The help pages are built by
 * concatenating team names when the class is initialized, and they present the team array's index
 * order as the strength ranking.
 */
package unnamed;

/**
 * Abstract and holding only static fields, so its values are read through the class name rather
 * than through an instance.
 */
public abstract class GameTexts
{
  /**
   * The message is split across three entries rather than one string with line breaks.
   */
  public final static String goldenGoalTexts[]={
    "Golden Goal!",
    "Der erste Treffer",
    "entscheidet",
  };

  /**
   * Sixteen names in four groups of four; the help pages below read indices 0 through 15 directly,
   * so a shorter array would throw an ArrayIndexOutOfBoundsException while the class initializes.
   */
  public final static String teamNames[]={
    "Deutschland",
    "Frankreich",
    "Brasilien",
    "Holland",

    "Spanien",
    "Argentinien",
    "USA",
    "England",

    "Italien",
    "Irland",
    "Belgien",
    "Portugal",

    "Schweden",
    "Japan",
    "Korea",
    "China",
  };

  /**
   * Parallel to teamNames by index, so both arrays must keep the same order and length, e.g. index
   * 3 pairs Holland with HOL.
   */
  public final static String teamCodes[]={
    "DEU",
    "FRA",
    "BRA",
    "HOL",

    "SPA",
    "ARG",
    "USA",
    "ENG",
  
    "ITA",
    "IRL",
    "BEL",
    "POR",

    "SWE",
    "JPN",
    "KOR",
    "CHN",
  };

  public final static String menuLabels[]={
    "Navigation",
    "Teamst\u00e4rke",
    "Gesamt",
    };

  /**
   * Three pages: controls, team ranking, game modes. teamNames must stay declared above, because
   * static initializers run in textual order. Adding a team also needs a line in both ranking
   * lists.
   */
  public final static String helpTexts[]={
    "5 - Schuss\n"+
    "* - Spieler wechseln\n"+
    "0 - Passen\n"+
    "# - Zeit zeigen\n"+
    "1-9 - Navigieren\n"+
    "Rechter Softkey - Pause/Ende",
    "Anf\u00E4ngerwahl: "+teamNames[0]+"\n\n"+
    "Die Teams nach St\u00E4rke:\n"+
    teamNames[0]+"\n"+
    teamNames[1]+"\n"+
    teamNames[2]+"\n"+
    teamNames[3]+"\n"+
    teamNames[4]+"\n"+
    teamNames[5]+"\n"+
    teamNames[6]+"\n"+
    teamNames[7]+"\n"+
    teamNames[8]+"\n"+
    teamNames[9]+"\n"+
    teamNames[10]+"\n"+
    teamNames[11]+"\n"+
    teamNames[12]+"\n"+
    teamNames[13]+"\n"+
    teamNames[14]+"\n"+
    teamNames[15]+"\n",
"Einzelspiel:\n"+
"Zwei Teams werden f\u00FCr ein einzelnes Spiel (mit Golden Goal) gew\u00E4hlt.\n"+
"Weltliga:\n"+
"Es gibt 4 Spiele im KO-System. Der Sieger ist Weltmeister. Nach jedem Spiel wird automatisch gespeichert.\n"+
"CPU Spiel:\n"+
"Option im Spielmen\u00FC. Der Rest des Spiels wird berechnet und das Endergebnis wird gezeigt.\n"
    };

  // Same help texts with line breaks for narrow screens
  public final static String helpTextsWrapped[]={
    "5 - Schuss\n"+
    "* - Spieler wechseln\n"+
    "0 - Passen\n"+
    "# - Zeit zeigen\n"+
    "1-9 - Navigieren\n"+
    "Rechter Softkey -\n"+
    " Pause/Ende",
    "Anf\u00E4ngerwahl:\n"+
    teamNames[0]+"\n\n"+
    "Die Teams nach\n"+
    "St\u00E4rke:\n"+
    teamNames[0]+"\n"+
    teamNames[1]+"\n"+
    teamNames[2]+"\n"+
    teamNames[3]+"\n"+
    teamNames[4]+"\n"+
    teamNames[5]+"\n"+
    teamNames[6]+"\n"+
    teamNames[7]+"\n"+
    teamNames[8]+"\n"+
    teamNames[9]+"\n"+
    teamNames[10]+"\n"+
    teamNames[11]+"\n"+
    teamNames[12]+"\n"+
    teamNames[13]+"\n"+
    teamNames[14]+"\n"+
    teamNames[15]+"\n",
    "Einzelspiel:\n"+
    "Zwei Teams werden\n"+
    "f\u00FCr ein einzelnes\n"+
    "Spiel (mit Golden Goal)\n"+
    "gew\u00E4hlt.\n"+
    "Weltliga:\n"+
    "Es gibt 4 Spiele im\n"+
    "KO-System. Der Sieger\n"+
    "ist Weltmeister.\n"+
    "Nach jedem Spiel wird\n"+
    "automatisch\n"+
    "gespeichert.\n"+
    "CPU Spiel:\n"+
    "Option im Spielmen\u00FC.\n"+
    "Der Rest des Spiels\n"+
    "wird berechnet und\n"+
    "das Endergebnis\n"+
    "wird gezeigt.\n",
  };

}
