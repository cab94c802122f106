package org.welmeno.inmotion.gold;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

import org.welmeno.inmotion.core.BaseMIDlet;
import org.welmeno.inmotion.core.LocalizedBundle;
import org.welmeno.inmotion.core.ScreenCanvas;
import org.welmeno.inmotion.core.ScreenManager;
import org.welmeno.inmotion.gold.editor.LevelStore;

public class GameBoard
{

	/** Nome do jogo de onde vêm os níveis. */
	private String gameName;

	/** Mapa do nível em uso. */
	private byte map[][];

	/** Flag indicando se o componente precisa ser redesenhado. */
	private boolean dirty;

	/** Deslocamento horizontal, necessário para implementar o "scroll". */
	private int scrollX;

	/** Deslocamento vertical, necessário para implementar o "scroll". */
	private int scrollY;

	/** O herói controlado pelo jogador. */
	private Hero hero;

	/** Atributo de instância, implementa o padrão Singleton. */
	private static GameBoard instance = new GameBoard();

	/**
	 * Contador auxiliar. Em determinadas fases é necessário marcar um número n
	 * de ícones para habilitar a passagem para a próxima fase. n pode ser
	 * contado a cada vez que habilitarmos um ícone
	 */
	private short counter;

	/** Coluna onde surge o ícone de saída quando o contador chega a zero. */
	private byte cursorX;

	/** Linha onde surge o ícone de saída quando o contador chega a zero. */
	private byte cursorY;

	/** Buffer circular com os tiles cavados que devem voltar a ser pedra. */
	private Effect[] effects;

	/** Armazena a próxima posição a ser recuperada do buffer "effects". */
	private byte effectTail;

	/** Armazena a próxima posição a ocupar no buffer "effects". */
	private byte effectHead;

	public static final short DELAY_MS = 8000;

	/** Número da fase atual. */
	private byte currentLevel;

	/** Número total de fases que o jogo possui. */
	private byte levelCount;

	/** Indica que um nível acabou de ser (re)carregado. */
	private boolean levelLoaded;

	/** Número de vidas. */
	private byte lives;

	/** Indica se o jogador perdeu todas as vidas. */
	private boolean gameOver;

	/** "Array" onde mantemos os "nerds". */
	private ElementList entities;

	/** Contagem de ciclos da aplicação. */
	public long ticks;

	/**
	 * Construtor privado. Classe de aplicação deve obter referência para o
	 * objeto através do método getInstance().
	 */
	private GameBoard()
	{

		gameName = LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game",
				"019");

		dirty = true;

		scrollX = scrollY = 0;

		counter = 0;

		map = loadMap((byte) 0);

		effects = new Effect[16];
		effectTail = effectHead = 0;

		ticks = 0;

		for (byte i = 0; i < 16; i++) {
			// Every slot is filled in advance, so clearTile only updates existing objects and
			// never allocates during play.
			effects[i] = new Effect((byte) 0, (byte) 0, 0);
		}

	}

	public void addSprite(Creature creature)
	{
		entities.add(creature);
	}

	/**
	 * Recupera a instância única do componente.
	 * 
	 * @return a instância única
	 */
	public static GameBoard getInstance()
	{

		return instance;

	}

	public boolean isDirty()
	{
		return dirty;
	}

	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	public void setCursor(byte cursorX, byte cursorY)
	{
		this.cursorX = cursorX;
		this.cursorY = cursorY;
	}

	public byte[][] getMap()
	{
		return map;
	}

	public byte getTile(byte x, byte y)
	{

		// Se o ponto buscado estiver fora do campo,
		// devolvemos o valor do tile de bloco.
		if (x < 0 || y < 0 || y > 9 || x > 15) {
			return 2;
		}

		return map[y][x];

	}

	public byte setTile(byte x, byte y, byte value)
	{

		// Unlike getTile, this method does not check bounds, so the caller must pass a cell inside
		// the 16x10 field.
		return map[y][x] = value;

	}

	public int getScrollX()
	{
		return scrollX;
	}

	public int getScrollY()
	{
		return scrollY;
	}

	public Hero getHero()
	{
		return hero;
	}

	public void createHero(int x, int y)
	{

		hero = new Hero(x, y);
	}

	public void incrementCounter()
	{
		counter++;
	}

	public void renderFrame(Graphics g, Graphics buffer, byte keyStatus)
	{

		ticks++;

		if (hero != null) {

			updateEntities(g);

			/*
			 * Verificamos se há um movimento (deslocamento horizontal) a ser
			 * feito.
			 */
			if (hero.getSteps() > 0) {

				/* Recuperamos a próxima posição do herói. */
				int nx = hero.getX() + hero.getStepX();

				/*
				 * Indicamos, no objeto do herói, a necessidade de deslocamento
				 * horizontal.
				 */
				hero.setMoveX(hero.getStepX());

				/* Antes de fazer o deslocamento, verificamos se é possível. */
				if (isPathClear(hero, nx, hero.getY())) {
					hero.setX(nx);
					hero.consumeSteps((byte) 1);
				} else {
					hero.consumeSteps(hero.getSteps());
				}

				/*
				 * Apagamos a indicação de deslocamento horizontal.
				 */
				hero.setMoveX(0);

			} else {
				handleTile(g, buffer, keyStatus);
			}

			/* Redesenhamos o "herói". */
			hero.drawFrame(g, keyStatus);

			handleMove(keyStatus, g, buffer);

		}

		/* Atualizamos a lista de efeitos. */
		updateEffects(buffer);

	}

	private void handleMove(byte keyStatus, Graphics g, Graphics buffer)
	{
		if (hero.getAnimState() != Hero.HANG) {

			if (keyStatus == 5 || keyStatus == 6) {

				/*
				 * Com as teclas 5 e 6 o herói cava o tile de pedra logo abaixo,
				 * à esquerda ou à direita.
				 */
				byte mx = -1;

				/* Linha logo abaixo do herói. */
				byte y = (byte) (pixelToTileY(hero.getCenterY()) + 1);

				boolean slot = false;

				/*
				 * Antes de começar a verificação, alinhamos o herói, em x e em
				 * y.
				 */
				hero.setX(tileToPixelX(pixelToTileX(hero.getCenterX())));
				hero.setY(tileToPixelY(pixelToTileY(hero.getCenterY())));

				switch (keyStatus) {

					/* Cavamos à esquerda. */
					case 5:

						mx = (byte) (pixelToTileX(hero.getCenterX()) - 1);
						hero.setAnimState(Hero.DIG_LEFT);
						break;

					/* Cavamos à direita. */
					case 6:

						mx = (byte) (pixelToTileX(hero.getCenterX()) + 1);
						hero.setAnimState(Hero.DIG_RIGHT);
						break;

				}

				byte block = getTile(mx, y);
				byte up = getTile(mx, (byte) (y - 1));

				/* Só cavamos pedra que tenha espaço livre acima. */
				if (block == 1 && (up == 0 || up == 7)) {
					clearTile(mx, y, buffer);
				}

			}
		}
	}

	private void clearTile(byte mx, byte y, Graphics g2)
	{
		effects[effectHead].setX(mx);
		effects[effectHead].setY(y);
		// The hole stays open for 400 ticks, counted from the tick of the dig; updateEffects
		// refills it to stone only once ticks passes this value.
		effects[effectHead].setTime(ticks + 400);

		// effects holds 16 slots and head is never checked against tail, so digging a seventeenth
		// hole before the oldest one expires overwrites that slot and makes the buffer look empty.
		effectHead = (byte) (++effectHead % effects.length);

		setTile(mx, y, (byte) 7);

		g2.setClip(mx * 16, y * 16, 16, 16);
		/* Vamos redesenhar o campo. */
		if (ScreenCanvas.colorScreen) {
			g2.drawImage(Constants.backgroundImage, 0, 0, Graphics.TOP
					| Graphics.LEFT);
		} else {
			g2.setColor(0, 0, 0);
			g2.fillRect(0, 0, 256, 160);
		}
		g2.setClip(0, 0, 256, 160);

	}

	private void updateEffects(Graphics g)
	{

		/*
		 * Vemos se há algum tile "morto", tempo de revitalizá-lo.
		 */

		if (effectTail != effectHead) {

			Effect effect = effects[effectTail];

			if (ticks > effect.getTime()) {

				// If the hero is still inside this cell, handleTile then finds tile 1 there and
				// calls loseLife.
				setTile(effect.getX(), effect.getY(), (byte) 1);
				effectTail = (byte) (++effectTail % effects.length);
				g
						.drawImage(Constants.tileImages[0], effect.getX() * 16,
								effect.getY() * 16, Graphics.TOP
										| Graphics.LEFT);

			}

		}

	}

	private void loseLife()
	{
		// lives begins at 3, so the game ends on the fourth loss, when lives becomes -1.
		lives--;

		if (lives < 0) {
			gameOver = true;
		} else {
			resetState();
			map = loadMap(currentLevel);
			levelLoaded = true;
			dirty = true;
		}
	}

	public void restartLevel()
	{
		resetState();
		map = loadMap((byte) 0);
		currentLevel = 0;
		// Levels for the built-in game come from the built-in resource, which holds 10 levels;
		// any other game takes its level count from LevelStore.
		if (!gameName.equals(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game",
				"019"))) {
			try {
				levelCount = LevelStore.getInstance().getLevelCount(gameName);
			} catch (Exception e) {

				e.printStackTrace();
				GameController controller = (GameController) ScreenManager
						.getInstance(BaseMIDlet.getManagerClassName());
				controller.showException(e);
			}
		} else {
			levelCount = 10;
		}
		lives = 3;
	}

	private void resetState()
	{
		dirty = true;

		scrollX = scrollY = 0;
		counter = 0;

		effectTail = effectHead = 0;

		ticks = 0;
		levelLoaded = false;

		gameOver = false;
		// The old list is released before the new one is created so that the collector can reclaim
		// the previous level's entities first.
		entities = null;
		System.gc();
		entities = new ElementList();
		System.gc();
	}

	private void nextLevel()
	{
		resetState();

		currentLevel++;

		if (currentLevel < levelCount) {
			// Creatures move at double speed once the level index passes half of levelCount; with
			// 10 levels, that happens from level 6 onward.
			if (currentLevel > (levelCount / 2)) {
				Creature.step = 2;
			} else {
				Creature.step = 1;
			}

			// stepLimit is twice the number of steps needed to cross a 16-pixel tile: 32 at step 1
			// and 16 at step 2.
			Creature.stepLimit = (byte) ((16 / Creature.step) * 2);
			map = loadMap(currentLevel);

		}

		// This flag is also set after the last level, when currentLevel reaches levelCount and no
		// new map is loaded.
		levelLoaded = true;
		dirty = true;

	}

	private void handleTile(Graphics g, Graphics offScreenGraphics, byte keyStatus)
	{

		/* Verificamos o tile onde o herói se encontra. */
		byte x = pixelToTileX(hero.getCenterX());
		byte y = pixelToTileY(hero.getCenterY());

		byte tile = getTile(x, y);

		/*
		 * Também devemos obter o tile situado "embaixo" do herói. Ele pode nos
		 * dar uma indicação de queda livre, por exemplo.
		 */
		byte ntile = getTile(x, (byte) (y + 1));

		/*
		 * A verificação da interação com o tile determina os deslocamentos do
		 * protagonista.
		 */
		switch (tile) {

			// There is no break after this case: after taking the icon the code falls through to
			// the empty-tile handling, so an icon tile behaves like an empty one for movement.
			case 4:
				if (counter > 0) {
					counter--;
					// When the last required icon is taken, the exit tile (6) appears at the
					// cursor cell set through setCursor, and it is drawn into the offscreen buffer
					// right away.
					if (counter == 0) {
						offScreenGraphics.drawImage(Constants.iconImage, cursorX
								* 16, cursorY
								* 16, Graphics.TOP
								| Graphics.LEFT);
						setTile(cursorX, cursorY, (byte) 6);
					}
					setTile(x, y, (byte) 0);
					drawTileBackground(x, y, offScreenGraphics);
				}

			case 0: // Fundo
			case 7:
				handleTileEvent(keyStatus, x, y, ntile);
				break;

			/*
			 * O tile voltou a ser pedra com o herói dentro: ele perde uma vida.
			 */
			case 1: // Pedra
				loseLife();
				break;

			/*
			 * Sempre que detectarmos uma escada, o herói pode usá-la para subir,
			 * descer ou sair dela para os lados.
			 */
			case 3:

				/*
				 * Este é um tile de escadas. Ainda assim, precisamos verificar
				 * o tile na altura do topo do herói.
				 */
				byte ne = getTile(pixelToTileX(hero.getCenterX()), pixelToTileY(hero.getY()));

				// On a ladder, climbing and side movement are handled only when the tile at the
				// hero's head is not empty, an icon or the exit.
				if (ne != 0 && ne != 4 && ne != 6) {

					/* Tratamos o movimento vertical nas escadas. */
					handleTileAction(keyStatus, ntile);

					int ys = 4;
					int moved = 0;

					/*
					 * Se ele está "dentro" da escada, a movimentação horizontal
					 * é tratada como um movimento único.
					 */
					if (hero.getAnimState() == Hero.CLIMB_DOWN
							|| hero.getAnimState() == Hero.CLIMB_UP) {

						moved = 1;

						/* Alinhamos o herói com o tile. */
						hero.setX(tileToPixelX(x));

					}

					/* Movimentos horizontais. */
					if (keyStatus == 1) {

						if (moved != 0) {

							// When the hero is inside a ladder, a side key moves it a whole step
							// of 15 pixels at once rather than walking 4 pixels at a time.
							hero.setX(hero.getX() - 15);
							hero.setAnimState(Hero.CLIMB_UP);

							ne = getTile((byte) (pixelToTileX(hero.getCenterX()) - 1), pixelToTileY(hero.getY()));

							if (ne == 0 || ne == 4 || ne == 10) {
								hero.setAnimState(Hero.FALL);
							}

						} else {

							/*
							 * Nesse caso, o herói sai das escadas para a
							 * esquerda e pode cair se o tile sob ele estiver
							 * livre.
							 */
							hero.setMoveX(-ys);
							if (isWalkable()) {
								hero.setAnimState(Hero.FALL);
							}
						}

					} else if (keyStatus == 2) {

						if (moved != 0) {

							hero.setX(hero.getX() + 15);
							hero.setAnimState(Hero.CLIMB_UP);

							ne = getTile((byte) (pixelToTileX(hero.getCenterX()) + 1), pixelToTileY(hero.getY()));

							if (ne == 0 || ne == 4 || ne == 10) {
								hero.setAnimState(Hero.FALL);
							}

						} else {

							/*
							 * Nesse caso, o herói sai das escadas para a
							 * direita e pode cair se o tile sob ele estiver
							 * livre.
							 */
							hero.setMoveX(ys);
							if (isWalkable()) {
								hero.setAnimState(Hero.FALL);
							}

						}

					}

				} else {

					/* Alinhamos o herói com o seu tile. */
					hero.setY(tileToPixelY(pixelToTileY(hero.getCenterY())));

				}

				break;

			/*
			 * Tile de saída: passamos para a próxima fase.
			 */
			case 6:
				nextLevel();
				break;

			/*
			 * Para barras, a estratégia é verificar qual a orientação do
			 * deslocamento (esquerda/direita) e prosseguir até que o herói
			 * atinja um tile vazio ou se ele topar com uma parede.
			 */
			case 10:

				/* Verificamos o tile na altura do topo do personagem. */
				byte nt = getTile(pixelToTileX(hero.getCenterX()), pixelToTileY(hero.getY()));

				/*
				 * Além de verificar o tipo do tile onde está, precisamos ver se
				 * o herói está alinhado com ele. Caso contrário, o deslocamento
				 * se fará em ‘y’, e não em ‘x’.
				 */
				int ny = tileToPixelY(pixelToTileY(hero.getY()));

				/* Verificamos se o herói está alinhado com o tile. */
				boolean aligned = hero.getY() == ny;

				/*
				 * Se o herói está pendurado na barra e alinhado com ela, tratamos
				 * o movimento; caso contrário, ele cai.
				 */
				if (nt == 10 && aligned) {

					if (keyStatus == 1) {

						hero.setMoveX(-4);
						hero.setAnimState(Hero.HANG);

					} else if (keyStatus == 2) {

						hero.setMoveX(4);
						hero.setAnimState(Hero.HANG);

					} else if (keyStatus == 4) {

						hero.setMoveY(4);
						hero.setAnimState(Hero.FALL);

					}

				} else {

					hero.setMoveY(4);
					hero.setAnimState(Hero.FALL);

				}

				break;

		}

		// moveX and moveY work as one-frame deltas: they are applied here and then cleared
		// below, so each frame sets them again.
		int dx = hero.getX() + hero.getMoveX();
		int dy = hero.getY() + hero.getMoveY();

		/*
		 * Verificamos se o caminho está livre. Em caso positivo, movimentamos o
		 * herói na tela. Caso contrário, 'prendemos' o herói em sua posição
		 * original.
		 */
		if (isPathClear(hero, dx, dy)) {

			hero.setX(dx);
			hero.setY(dy);

		} else {

			// If a fall is blocked, the hero is snapped to the top of its current row so that it
			// does not stop partway into a tile.
			if (hero.getAnimState() == Hero.FALL) {
				hero.setY(tileToPixelY(y));
			}

			/*
			 * Desligamos o estado de queda livre. Assim, quando o usuário
			 * quiser, ele poderá 'mudar o rumo' do personagem.
			 */
			hero.setAnimState(Hero.LAND);

		}

		hero.setMoveX(0);
		hero.setMoveY(0);

	}

	/**
	 * Verifica se o tile sob os pés do herói está livre (vazio, ícone, saída ou
	 * buraco cavado).
	 * 
	 * @return true se o tile estiver livre
	 */
	private boolean isWalkable()
	{

		boolean check = false;

		/* Calculamos a posição do pé na tela. */
		int py = hero.getY() + hero.getHeight();

		/* Verificamos este tile logo abaixo. */
		byte nt = getTile(pixelToTileX(hero.getCenterX()), pixelToTileY(py));

		/*
		 * Vazio, ícone, saída e buraco cavado contam como tiles livres.
		 */
		if (nt == 0 || nt == 4 || nt == 6 || nt == 7) {
			check = true;
		}

		return check;

	}

	/**
	 * Trata o tile situado abaixo do herói. Conforme o seu tipo, o herói cai,
	 * anda para os lados ou começa a descer uma escada.
	 * 
	 * @param keyStatus
	 * @param x
	 * @param y
	 * @param ntile
	 */
	private void handleTileEvent(byte keyStatus, byte x, byte y, byte ntile)
	{

		switch (ntile) {

			/*
			 * Se o tile abaixo estiver livre, o herói deve ser deslocado para
			 * baixo.
			 */
			case 0:
			case 4:
			case 6:
			case 7:
			case 10:
				hero.setX(tileToPixelX(x));
				hero.setMoveY(4);
				hero.setAnimState(Hero.FALL);
				break;

			/*
			 * Sobre pedras e blocos o herói para de cair e pode andar para os
			 * lados.
			 */
			case 1: // Pedra
			case 2: // Blocos
				if (hero.getAnimState() == Hero.FALL) {

					/*
					 * Determinamos o tile atingido, adicionando-se 4 pixels na
					 * direção de deslocamento.
					 */
					byte ny = pixelToTileY(hero.getCenterY() + 4);

					byte b = getTile(pixelToTileX(hero.getCenterX()), ny);

					/* Ao atingir pedra ou bloco, alinhamos o herói com o tile. */
					if (b == 1 || b == 2) {

						hero.setY(tileToPixelY(ny));
						hero.setAnimState(Hero.LAND);

					} else {

						/* Acelera o herói com a velocidade definida. */
						hero.setMoveY(4);

					}

				} else {

					switch (keyStatus) {

						case 1:

							hero.setMoveX(-4);
							hero.setAnimState(Hero.WALK_LEFT);

							return;

						case 2:

							hero.setMoveX(4);
							hero.setAnimState(Hero.WALK_RIGHT);

							return;

					}

				}

				break;

			/*
			 * Havendo escadas abaixo do herói, ele não despenca.
			 */
			case 3:

				/*
				 * Para iniciar, devemos 'alinhar' o herói com o tile onde se
				 * encontra.
				 */
				hero.setX(tileToPixelX(pixelToTileX(hero.getCenterX())));

				/*
				 * Determinamos o tile atingido, adicionando-se 4 pixels na direção
				 * de deslocamento.
				 */
				byte ny = pixelToTileY(hero.getCenterY() + 4);

				/*
				 * Verificamos o tile atingido. Quando ele for de escadas, o herói
				 * para sobre elas. Caso contrário, seguimos a movimentação.
				 */
				byte b = getTile(pixelToTileX(hero.getCenterX()), ny);

				if (b == 3) {

					hero.setY(tileToPixelY(ny));
					hero.setAnimState(Hero.ON_LADDER);

					/* O herói para sobre as escadas. */
					hero.setMoveY(0);

				} else {

					/* Acelera o herói com a velocidade definida. */
					hero.setMoveY(4);

				}

				break;

		}

	}

	/**
	 * Trata a subida e a descida do herói nas escadas.
	 * 
	 * @param keyStatus
	 * @param b
	 */
	private void handleTileAction(byte keyStatus, byte b)
	{

		switch (keyStatus) {

			case 3:
				/*
				 * Só subimos se houver escada acima do herói.
				 */
				byte tile = getTile(pixelToTileX(hero.getCenterX()), pixelToTileY(hero.getY() - 4));
				if (tile == 3) {
					hero.setMoveY(-4);
					hero.setAnimState(Hero.CLIMB_UP);
				}
				break;
			case 4:

				hero.setMoveY(4);
				hero.setAnimState(Hero.CLIMB_DOWN);
				break;

		}

	}

	/**
	 * Verifica se a nova posição do sprite está livre de pedras e blocos.
	 * 
	 * @param sprite
	 * @param nx
	 * @param ny
	 * @return true se o caminho estiver livre
	 */
	private boolean isPathClear(Sprite sprite, int nx, int ny)
	{

		boolean clear = true;

		/* Analisaremos dois pontos da trajetória do sprite. */
		int[] px = new int[2];
		int[] py = new int[2];

		/*
		 * Conforme a direção do movimento, calculamos o ponto x, y da tela, onde
		 * efetuaremos a verificação...
		 */
		if (sprite.getMoveX() < 0) { /* Esquerda */

			px[0] = nx;
			px[1] = nx;

			py[0] = ny;
			py[1] = ny + sprite.getHeight() - 1;

		} else if (sprite.getMoveX() > 0) { /* Direita */

			px[0] = nx + sprite.getWidth() - 1;
			px[1] = nx + sprite.getWidth() - 1;

			py[0] = ny;
			py[1] = ny + sprite.getHeight() - 1;

		} else if (sprite.getMoveY() < 0) { /* Cima */

			px[0] = nx;
			px[1] = nx + sprite.getWidth() - 1;

			py[0] = ny;
			py[1] = ny;

		} else if (sprite.getMoveY() > 0) { /* Baixo */

			px[0] = nx;
			px[1] = nx + sprite.getWidth() - 1;

			py[0] = ny + sprite.getHeight() - 1;
			py[1] = ny + sprite.getHeight() - 1;

		}

		/*
		 * Verificamos se estes dois pontos estão livres na trajetória prevista
		 * pela aplicação.
		 */
		for (byte i = 0; i < 2 && clear; i++) {

			/*
			 * Recuperamos o tile onde está o ponto, levando em conta o
			 * deslocamento do cenário.
			 */
			byte b = getTile(pixelToTileX(px[i]), pixelToTileY(py[i]));

			switch (b) {

				case 1: // Pedra
				case 2: // Blocos
					clear = false;
					break;
			}

		}

		return (clear);

	}

	private void drawTileBackground(byte x, byte y, Graphics g2)
	{
		g2.setClip(x * 16, y * 16,
				16, 16);
		/* Vamos redesenhar o campo. */
		if (ScreenCanvas.colorScreen) {
			g2.drawImage(Constants.backgroundImage, 0, 0, Graphics.TOP
					| Graphics.LEFT);
		} else {
			g2.setColor(0, 0, 0);
			g2.fillRect(0, 0, 256, 160);
		}
		g2.setClip(0, 0, 256, 160);

	}

	/**
	 * Verifica se dois objetos de 16 pixels se sobrepõem.
	 * 
	 * @param x2
	 * @param y2
	 * @param x1
	 * @param y1
	 * @return true se houver colisão
	 */
	private boolean overlaps(int x2, int y2, int x1, int y1)
	{
		boolean collision = false;

		int min, max;

		if (x2 > x1) {
			min = x1;
			max = min + 16;
			x1 = x2 + 16 / 2;
		} else {
			min = x2;
			max = min + 16;
			x1 += 16 / 2;
		}

		/*
		 * Só verificamos o eixo Y se houver sobreposição no eixo X.
		 */
		if (x1 >= min && x1 <= max) {
			collision = true;
		}

		if (collision) {

			if (y2 > y1) {
				min = y1;
				max = min + 16;
				y1 = y2 + 16 / 2;
			} else {
				min = y2;
				max = min + 16;
				y1 += 16 / 2;
			}

			if (y1 >= min && y1 <= max) {
				collision = true;
			} else {
				collision = false;
			}

		}

		return collision;
	}

	private void updateEntities(Graphics g)
	{
		for (byte i = 0; i < entities.size(); i++) {

			Creature entity = (Creature) entities.get(i);

			/*
			 * Se o "nerd" ficou preso em pedra, ele volta à posição inicial.
			 */
			alignEntity(entity);

			// The hero's screen position is shifted by the scroll offset so both points are in map
			// pixels, since entity coordinates are never adjusted by scrollX or scrollY.
			if (overlaps(entity.getX(), entity.getY(), hero.getX() + scrollX, hero.getY() + scrollY)) {
				loseLife();
			}

			for (int j = (i + 1); j < entities.size(); j++) {
				Sprite entity1 = (Creature) entities.get(j);
				// Two creatures that overlap stop each other's chase: the first one's counter is
				// reset and it is given facing 2, which stops moveToward in the branch below.
				if (overlaps(entity.getX(), entity.getY(), entity1.getX(), entity1.getY())) {
					entity.resetCounter();
					entity.setFacing((byte) 2);
					break;
				}
			}

			if (entity.getCounter() > 0) {

				if (entity.getFacing() != 2) {
					entity.moveToward(hero.getCenterX() + scrollX);
				}

				entity.decrementCounter();

			}

			else {

				/*
				 * Vemos se o local é adequado para um "nerd" se movimentar,
				 * conferindo as extremidades esquerda e direita do "nerd".
				 */
				if (!canStep(entity)) {

					if (entity.getFacing() == 0) {
						// A creature trapped in a hole (facing 0) escapes once its timestamp
						// passes, and the blocking tile under it becomes a dug hole (7) again.
						if (ticks > entity.getTimestamp()) {
							entity.setFacing((byte) 1);
							entity.resetCounter();
							setTile((byte) (entity.getCenterX() / 16), (byte) (entity
									.getCenterY() / 16), (byte) 7);
						}
					} else {

						switch (entity.getKind()) {

							/*
							 * Deslocamos o "nerd" na direção do herói.
							 */
							case 0:
								moveTowardsHero(entity);
								break;

						}

					}

				} else {

					/* O nerd cai. */
					entity.setY(entity.getY() + Creature.step);

				}

			}

			entity.draw(g, scrollX, scrollY);

		}

	}

	/**
	 * Quando o tile sob os pés do "nerd" volta a ser pedra, o tile que ele
	 * ocupa vira pedra e o "nerd" volta à posição inicial.
	 */
	private void alignEntity(Creature entity)
	{
		int x = entity.getCenterX() / 16;
		int y = (entity.getY() + entity.getHeight() - 1) / 16;
		// Checked against the creature's foot row: if a hole refills with the creature inside,
		// that cell becomes stone and the creature returns to its start position.
		if (getTile((byte) x, (byte) y) == 1) {
			setTile((byte) (entity.getCenterX() / 16),
					(byte) (entity.getCenterY() / 16), (byte) 1);
			entity.setX(entity.getStartX());
			entity.setY(entity.getStartY());
			entity.setFacing((byte) 1);
		}
	}

	private boolean canStep(Creature entity)
	{
		boolean canPass = true;
		byte y;
		int ny;

		byte[] cx = new byte[2];
		cx[0] = (byte) ((entity.getX() + 1) / 16);
		cx[1] = (byte) ((entity.getX() + entity.getWidth() - 1) / 16);

		ny = (byte) ((entity.getY() + entity.getHeight() - 1 + Creature.step) / 16);

		byte[] cy = {getTile(cx[0], (byte) ny), getTile(cx[1], (byte) ny)};

		/*
		 * Verificamos se os tiles logo abaixo do "nerd" permitem que ele caia.
		 */
		for (byte i = 0; i < 2 && canPass; i++) {
			switch (cy[i]) {

				case 0: // Fundo
				case 4: // Ícone
				case 6: // Saída
				case 7: // Buraco
				case 10: // Barras
					break;

				/* Qualquer outro tile segura o "nerd". */
				default:
					canPass = false;
					break;

			}

		}

		y = (byte) (entity.getY() / 16);
		cy[0] = getTile(cx[0], y);
		cy[1] = getTile(cx[1], y);
		byte ny1 = getTile(cx[1], (byte) (y + 1));

		/*
		 * Se o "nerd" caiu em um buraco cavado sobre chão firme, ele fica preso
		 * até o tempo indicado e o tile passa a bloquear a passagem.
		 */
		if (cy[0] == 7 && cy[1] == 7
				&& (ny1 == 1 || ny1 == 2)) {

			entity.setFacing((byte) 0);
			entity.setTimestamp(ticks + 100);

			// The cell uses the creature's center column, while the trap test uses both edge
			// columns.
			setTile((byte) (entity.getCenterX() / 16), y, (byte) 2);

		}

		return canPass;

	}

	private void moveTowardsHero(Creature entity)
	{
		moveEntity(entity, hero.getCenterX() + scrollX, hero.getCenterY()
				+ scrollY);
	}

	/**
	 * Obtém um determinado nível do arquivo de dados. Este ainda é um "mapa" de caracteres
	 * (cada um identificando um campo da janela).
	 * 
	 * @param level
	 * @return o mapa do nível
	 */
	public byte[][] loadMap(byte level)
	{

		/* Array de bytes que representará o mapa em uso. */
		byte[][] charMap = null;

		/*
		 * Para outro jogo, o mapa vem do armazenamento de níveis;
		 * caso contrário, do arquivo de recursos.
		 */
		if (!gameName.equals(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game",
				"019"))) {
			try {
				charMap = LevelStore.getInstance().readLevel(gameName, level);
			} catch (Exception e) {
				e.printStackTrace();
				GameController controller = (GameController) ScreenManager
						.getInstance(BaseMIDlet.getManagerClassName());
				controller.showException(e);
			}
		} else {
			String levelsFile = "/org/welmeno/inmotion/gold/res/map.bin";
			try {
				InputStream levelIn = getClass().getResourceAsStream(levelsFile);

				/* 
				 * Os três primeiros bytes indicam as dimensões gravadas no arquivo.
				 */
				byte xT = (byte) levelIn.read();
				byte yT = (byte) levelIn.read();
				byte sT = (byte) levelIn.read();

				// A header mismatch is only logged, and reading continues with the fixed 10x16
				// layout.
				if (10 != xT || 10 != yT
						|| 16 != sT) {
					System.out
							.println("Problemas de com arquivo de niveis, constantes sao diferentes");
				}

				// The file starts with a 3-byte header followed by 160 bytes (10 rows by 16
				// columns) per level, so level 2 begins at byte 3 + 320.
				levelIn.skip(level * 160);

				/*
				 * Lemos o mapa do nível, linha a linha.
				 */

				charMap = new byte[10][16];

				for (int i = 0; i < 10; i++) {
					for (int j = 0; j < 16; j++) {
						charMap[i][j] = (byte) levelIn.read();
					}
				}

				levelIn.close();

			} catch (Exception e) {
				System.out.println("Problemas com arquivo de niveis");
				e.printStackTrace();
			}

		}

		/*
		 * Devolvemos o mapa recuperado para o objeto chamador.
		 */
		return charMap;

	}

	public void scrollVertical(int dy)
	{
		scrollY += dy;
	}

	public void scrollHorizontal(int dx)
	{

		scrollX += dx;

	}

	public short getCounter()
	{
		return counter;
	}

	public byte getCursorX()
	{
		return cursorX;
	}

	public byte getCursorY()
	{
		return cursorY;
	}

	public void setCursorY(byte cursorY)
	{
		this.cursorY = cursorY;
	}

	public void setCursorX(byte cursorX)
	{
		this.cursorX = cursorX;
	}

	public Effect[] getEffects()
	{
		return effects;
	}

	public byte getCurrentLevel()
	{
		return currentLevel;
	}

	public byte getLives()
	{
		return lives;
	}

	public boolean isLevelLoaded()
	{
		return levelLoaded;
	}

	public void setLevelLoaded(boolean levelLoaded)
	{
		this.levelLoaded = levelLoaded;
	}

	public boolean isGameOver()
	{
		return gameOver;
	}

	public void setGameOver(boolean gameOver)
	{
		this.gameOver = gameOver;
	}

	public byte getLevelCount()
	{
		return levelCount;
	}

	public void setGameName(String gameName)
	{
		this.gameName = gameName;
	}

	/**
	 * Converte uma posição x do tile para pixels na tela, levando em conta a posição
	 * atual do cenário em relação à camera.
	 * 
	 * @param x
	 * @return a posição em pixels
	 */
	private int tileToPixelX(byte x)
	{
		return (x * 16) - scrollX;
	}

	/**
	 * Converte uma posição y do tile para pixels na tela, levando em conta a posição
	 * atual do cenário em relação à camera.
	 * 
	 * @param y
	 * @return a posição em pixels
	 */
	private int tileToPixelY(byte y)
	{
		return (y * 16) - scrollY;
	}

	/**
	 * Converte uma posição x em pixels na tela para a coluna do tile, levando em
	 * conta o deslocamento do cenário.
	 * 
	 * @return a coluna do tile, ou -1 para posições negativas
	 */
	private byte pixelToTileX(int x)
	{

		// Negative pixels return -1 rather than rounding toward zero, so that getTile reports them
		// as solid instead of as column 0.
		if (x < 0) {
			return -1;
		}

		// The cast to byte assumes a column below 128; for example, x=40 with scrollX=0 gives
		// column 2.
		return (byte) ((x + scrollX) / 16);

	}

	/**
	 * Converte uma posição y em pixels na tela para a linha do tile, levando em
	 * conta o deslocamento do cenário.
	 * 
	 * @return a linha do tile, ou -1 para posições negativas
	 */
	private byte pixelToTileY(int y)
	{

		if (y < 0) {
			return -1;
		}

		return (byte) ((y + scrollY) / 16);

	}

	private void moveEntity(Creature entity, int x, int y)
	{
		byte xDirection;
		byte yDirection;

		int dx = x - entity.getCenterX();
		int dy = y - entity.getCenterY();

		int moved;

		xDirection = yDirection = Creature.step;

		if (dx < 0) {
			dx *= -1;
			xDirection = (byte) -Creature.step;
		}

		if (dy < 0) {
			dy *= -1;
			yDirection = (byte) -Creature.step;
		}

		moved = 0;

		// The creature moves first along the axis with the larger distance to the target, and
		// tries the other axis only if that move is blocked.
		if (dx >= dy) {
			if (!tryMove(entity, xDirection)) {
				tryMoveVertical(entity, yDirection);
			}
		} else {
			if (!tryMoveVertical(entity, yDirection)) {
				tryMove(entity, xDirection);
			}
		}

		entity.setX(entity.getX() + entity.getMoveX());
		entity.setY(entity.getY() + entity.getMoveY());
		entity.setMoveX(0);
		entity.setMoveY(0);
	}

	private boolean tryMove(Creature entity, byte xDirection)
	{
		boolean canMove = true;

		int px = entity.getX() + xDirection;
		int[] py = new int[2];

		if (xDirection > 0) {
			px += entity.getWidth();
		}

		py[0] = entity.getY();
		py[1] = entity.getY() + entity.getHeight() - 1;

		byte gx = (byte) (px / 16);

		for (byte i = 0; i < 2 && canMove; i++) {
			switch (getTile(gx, (byte) (py[i] / 16))) {

				/*
				 * Havendo pedras ou blocos, não podemos avançar com o "nerd".
				 */
				case 1:
				case 2:
					canMove = false;
					break;

			}
		}

		if (canMove) {
			entity.setMoveX(xDirection);
		}

		return canMove;
	}

	private boolean tryMoveVertical(Creature entity, byte yDirection)
	{
		boolean canMove = false;

		byte cx;
		int[] px = new int[2];
		int py;

		cx = (byte) (entity.getCenterX() / 16);
		byte cy = (byte) (entity.getCenterY() / 16);

		byte tile = getTile(cx, cy);

		/* O "nerd" só se move na vertical sobre escadas. */
		if (tile == 3) {
			// The creature is snapped to its ladder column before the vertical check, so its whole
			// width fits inside the ladder tile.
			entity.setX((cx) * 16);
			px[0] = entity.getX();
			px[1] = entity.getX() + entity.getWidth() - 1;

			py = entity.getY() + yDirection;

			if (yDirection > 0) {
				py += entity.getHeight();
			}

			canMove = true;

			for (byte i = 0; i < 2 && canMove; i++) {
				switch (getTile((byte) (px[i] / 16),
						(byte) (py / 16))) {
					// A vertical move needs both bottom or top corners to land on ladder tiles
					// (3).
					case 3:
						break;
					default:
						canMove = false;
						break;
				}
			}
		}

		if (canMove) {
			entity.setMoveY(yDirection);
		}

		return canMove;
	}

}
