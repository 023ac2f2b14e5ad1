package cat.lib.dataBase;

// Campo de un registro: nombre (o número de columna) y contenido (null si es NULL).
public class Cell {
  private final String name;
  private final String content;

  public Cell(String name, String content) {
    this.name = name;
    this.content = content;
  }

  public String getName() {
    return name;
  }

  public String getContent() {
    return content;
  }
}
